/* Stand-in for the QuickSDK callback interface InitNotifier. */
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String code, String message);
}
