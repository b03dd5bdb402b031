/* Stand-in for the QuickSDK callback interface ExitNotifier. */
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String code, String message);
}
