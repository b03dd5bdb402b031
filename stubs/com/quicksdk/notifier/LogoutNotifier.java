/* Stand-in for the QuickSDK callback interface LogoutNotifier. */
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String code, String message);
}
