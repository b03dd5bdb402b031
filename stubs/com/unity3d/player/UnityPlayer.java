/*
 * Stand-in for the Unity engine's player view: the engine is not rebuilt here. It is a plain View
 * that remembers the activity creating it, logs each lifecycle and input call it is handed, and
 * logs every UnitySendMessage under the tag "Unity" so a run shows each reply the game would get.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.view.View;

public class UnityPlayer extends View {
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
        currentActivity = (Activity) context;
        setFocusable(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + " " + message);
    }

    private void log(String call) {
        Log.d("UnityPlayer", call);
    }

    public void quit() { log("quit"); }

    public void pause() { log("pause"); }

    public void resume() { log("resume"); }

    public void start() { log("start"); }

    public void stop() { log("stop"); }

    public void lowMemory() { log("lowMemory"); }

    public void configurationChanged(Configuration newConfig) { log("configurationChanged " + newConfig.orientation); }

    public void windowFocusChanged(boolean hasFocus) { log("windowFocusChanged " + hasFocus); }

    public boolean injectEvent(InputEvent event) {
        log("injectEvent " + event);
        return true;
    }
}
