/*
 * Stand-in for the Tencent GCloud voice engine, a native service not rebuilt here: it only
 * records that init was called with the application context and the activity.
 */
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GCloudVoiceEngine {
    private static final GCloudVoiceEngine INSTANCE = new GCloudVoiceEngine();

    public static GCloudVoiceEngine getInstance() {
        return INSTANCE;
    }

    public int init(Context context, Activity activity) {
        Log.d("GCloudVoice", "init " + activity.getLocalClassName());
        return 0;
    }
}
