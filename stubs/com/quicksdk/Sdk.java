/*
 * Stand-in for the QuickSDK Sdk entry point (the channel service is not rebuilt here): init fails
 * on an empty product code or key and succeeds otherwise, exit answers through the ExitNotifier,
 * and each forwarded lifecycle call is logged under the tag "QuickSDK".
 */
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class Sdk {
    private static final Sdk INSTANCE = new Sdk();
    private boolean initialized;

    public static Sdk getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String productCode, String productKey) {
        initialized = productCode != null && !productCode.isEmpty() && productKey != null && !productKey.isEmpty();
        if (initialized) {
            QuickSDK.getInstance().getInitNotifier().onSuccess();
        } else {
            QuickSDK.getInstance().getInitNotifier().onFailed("-1", "empty product code or key");
        }
    }

    boolean isInitialized() {
        return initialized;
    }

    public void exit(Activity activity) {
        log("exit");
        QuickSDK.getInstance().getExitNotifier().onSuccess();
    }

    private void log(String call) {
        Log.d("QuickSDK", call);
    }

    public void onCreate(Activity activity) { log("onCreate"); }

    public void onNewIntent(Intent intent) { log("onNewIntent " + intent.getAction()); }

    public void onStart(Activity activity) { log("onStart"); }

    public void onRestart(Activity activity) { log("onRestart"); }

    public void onResume(Activity activity) { log("onResume"); }

    public void onPause(Activity activity) { log("onPause"); }

    public void onStop(Activity activity) { log("onStop"); }

    public void onDestroy(Activity activity) { log("onDestroy"); }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + " " + resultCode);
    }
}
