/*
 * Launches XwActivity two ways: with its permissions granted, and built directly by Robolectric
 * without them. It checks that the Unity player becomes the content view, that the channel SDK is
 * initialised, and that a login call then gets its reply. Initialisation is detected through the
 * "init success" line logged under the qylh tag.
 */
package com.telrolor.luaframework;

import static com.telrolor.luaframework.XwActivityRunner.idle;
import static com.telrolor.luaframework.XwActivityRunner.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;

/** J1: launching XwActivity shows the Unity player and initialises the channel SDK. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * True once any "init success" line has been logged under the qylh tag.
     */
    private static boolean sdkInitialised() {
        return ShadowLog.getLogsForTag("qylh").stream().anyMatch(item -> item.msg.equals("init success"));
    }

    @Test
    public void launchWithPermissionsShowsUnityAndInitsTheSdk() throws Exception {
        XwActivity activity = XwActivityRunner.launch();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertSame(activity, UnityPlayer.currentActivity);
        // Granted permissions mean no request is made and init runs straight away.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(sdkInitialised());
        assertTrue(ShadowLog.getLogsForTag("QuickSDK").stream().anyMatch(item -> item.msg.equals("onCreate")));

        activity.UnityCallJava("{\"func_name\":\"login\"}");
        idle();
        assertEquals("info", reply("login").getString("retCode"));
    }

    @Test
    public void launchWithoutPermissionsRequestsThemAndInitsOnEitherAnswer() throws Exception {
        // Built without granting, so the activity must ask for permissions and hold back SDK init
        // until the answer.
        XwActivity activity = Robolectric.buildActivity(XwActivity.class).setup().get();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertFalse(sdkInitialised());

        // Every permission is denied, yet init and login must still go ahead.
        activity.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertTrue(sdkInitialised());
        activity.UnityCallJava("{\"func_name\":\"login\"}");
        idle();
        assertEquals("info", reply("login").getString("retCode"));
    }
}
