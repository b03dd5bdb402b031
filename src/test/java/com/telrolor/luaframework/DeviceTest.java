/*
 * Checks the device helpers Unity calls on XwActivity and the callbacks the activity forwards.
 * Host state is set through Robolectric shadows: telephony id, sticky battery broadcast, StatFs
 * block counts and granted or denied permissions. Photo tests call TakePhoto, then
 * XwActivityRunner.playPhotoApps answers every camera, gallery and crop intent the activity
 * started, and the saved file and the GetPhoto reply are checked. The lifecycle test reads the
 * calls logged under the UnityPlayer and QuickSDK tags and compares their order.
 */
package com.telrolor.luaframework;

import static com.telrolor.luaframework.XwActivityRunner.idle;
import static com.telrolor.luaframework.XwActivityRunner.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/** J7–J10: the device helpers Unity calls and the callbacks forwarded to Unity and the SDK. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * Picture handed back by the camera, gallery and crop apps; it is read from the working
     * directory, so tests expect to run from the project root.
     */
    private static final File PHOTO = new File("src/test/resources/photo.png");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearChannel() {
        System.clearProperty("quicksdk.channelType");
    }

    /**
     * Messages only, in logging order, for one tag.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void clipboardRoundTripsTextAndIsEmptyWithoutAClip() {
        XwActivity activity = XwActivityRunner.launch();
        // With nothing copied yet the clipboard text must be the empty string, not null.
        assertEquals("", activity.GetClipboardText());
        activity.CopyTextToClipboard("hello");
        assertEquals("hello", activity.GetClipboardText());
    }

    @Test
    public void deviceInfoIsComputedFromTheHost() {
        XwActivity activity = XwActivityRunner.launch();
        System.setProperty("quicksdk.channelType", "24");
        // READ_PHONE_STATE is granted by launch(), so the id is read back unchanged.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        // Level 90 on scale 200 is 45 percent; BATTERY_STATUS_CHARGING is 2, giving the expected
        // "45|2".
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 90).putExtra(BatteryManager.EXTRA_SCALE, 200)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        // Arguments are total, free and available blocks; with Robolectric's 4096-byte blocks,
        // 262144 blocks is 1024 MB for root and 7340032 is 28672 MB for external storage.
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 262144, 131072, 131072);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 7340032, 1048576, 1048576);

        assertEquals("356938035643809", activity.GetDeviceID());
        assertEquals("24", activity.GetChanelID());
        assertFalse(activity.isEmulator());
        assertEquals("45|2", activity.GetBatteryState());
        // Root size is expected to add both totals in MB: 1024 + 28672.
        assertEquals(1024 + 28672, activity.GetRootSize());
        // Available blocks 131072 and 1048576 times 4096 bytes give 512 and 4096 MB.
        assertEquals(512 + 4096, activity.GetAvailableSize());
        activity.SetBrightness(37);
        // Brightness 37 is expected as the window fraction 0.37.
        assertEquals(0.37f, activity.getWindow().getAttributes().screenBrightness, 0.0001f);
        assertTrue(activity.CheckPermission(Manifest.permission.CAMERA));
        // A held permission must not trigger a request.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void batteryWithoutALevelIsEmpty() {
        XwActivity activity = XwActivityRunner.launch();
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_SCALE, 100));
        assertEquals("", activity.GetBatteryState());
    }

    @Test
    public void missingPermissionsAreRequestedWithCode123() throws Exception {
        XwActivity activity = XwActivityRunner.launch();
        // Denying after launch makes the later helpers meet missing permissions.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);

        // Without READ_PHONE_STATE the id is empty and a request with code 123 is expected.
        assertEquals("", activity.GetDeviceID());
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(activity.CheckPermission(Manifest.permission.CAMERA));
        // Without CAMERA, taking a photo must ask for it instead of opening the camera.
        activity.TakePhoto("{\"type\":\"TakePhoto\",\"file_path\":\"" + folder.getRoot() + "\",\"file_name\":\"a.png\"}");
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Drains every started activity; none may be an image capture.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.getAction());
        }
        // Repeats the check at API level 23 so the runtime-permission path at that level is
        // covered too.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            assertFalse(activity.CheckPermission(Manifest.permission.CAMERA));
        } finally {
            // Runs even when the assertion fails, so the static SDK_INT is not left at 23 for
            // later code in the same run.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void cropResultWithoutDataIsSavedAndAnUnwritableFolderSendsNoReply() throws Exception {
        XwActivity activity = XwActivityRunner.launch();
        // TakePhoto sets the target folder and name that the crop result is saved under.
        activity.TakePhoto("{\"file_path\":\"" + folder.getRoot() + "\",\"file_name\":\"crop.png\"}");
        activity.startPhotoZoom(Uri.fromFile(PHOTO));
        // The crop app normally writes crop_image.jpg in the external cache; copying the picture
        // there stands in for that, since the result carries no data.
        Files.copy(PHOTO.toPath(), new File(activity.getExternalCacheDir(), "crop_image.jpg").toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The QuickSDK log below shows this result also reaches Sdk.onActivityResult, as request
        // code 3 and RESULT_OK -1.
        activity.onActivityResult(XwActivity.PHOTORESOULT, Activity.RESULT_OK, null);
        assertTrue(new File(folder.getRoot(), "crop.png").exists());
        assertTrue(logs("QuickSDK").contains("onActivityResult 3 -1"));

        // A folder under a regular file cannot be created, so saving must fail.
        XwActivity.file_path = PHOTO.getPath() + "/photos";
        XwActivity.file_name = "unwritable.png";
        activity.onActivityResult(XwActivity.PHOTORESOULT, Activity.RESULT_OK, null);
        // The last GetPhoto reply still names crop.png, so the failed save sent no reply.
        assertEquals("crop.png", reply("GetPhoto").getString("file_name"));
    }

    @Test
    public void cameraPhotoIsCroppedAndSavedWithTheDefaults() throws Exception {
        XwActivity activity = XwActivityRunner.launch();
        activity.TakePhoto("{\"type\":\"TakePhoto\",\"file_path\":\"" + folder.getRoot() + "\",\"file_name\":\"camera.png\"}");
        // The camera intent writes to a content URI under the app's package authority, in a file
        // named temp001.jpg.
        Intent camera = shadowOf(activity).peekNextStartedActivity();
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.telrolor.luaframework", output.getAuthority());
        assertTrue(output.getPath().endsWith("/temp001.jpg"));

        // playPhotoApps crops the picture to a centred square, then scales it to the request's
        // outputX and outputY.
        XwActivityRunner.playPhotoApps(activity, PHOTO);
        Bitmap saved = BitmapFactory.decodeFile(new File(folder.getRoot(), "camera.png").getPath());
        // No width or height was given, so the saved image is expected at 300 by 300.
        assertEquals(300, saved.getWidth());
        assertEquals(300, saved.getHeight());
        JSONObject reply = reply("GetPhoto");
        assertEquals("TakePhoto", reply.getString("type"));
        assertEquals(folder.getRoot().getPath(), reply.getString("file_path"));
        assertEquals("camera.png", reply.getString("file_name"));
    }

    @Test
    public void galleryPhotoIsCroppedToTheGivenSize() throws Exception {
        XwActivity activity = XwActivityRunner.launch();
        // The photos subfolder does not exist in the temporary folder, so saving must create it.
        activity.TakePhoto("{\"type\":\"SelectPhoto\",\"file_path\":\"" + folder.getRoot()
                + "/photos\",\"file_name\":\"gallery.png\",\"width\":120,\"height\":80}");
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).peekNextStartedActivity().getAction());

        XwActivityRunner.playPhotoApps(activity, PHOTO);
        Bitmap saved = BitmapFactory.decodeFile(new File(folder.getRoot(), "photos/gallery.png").getPath());
        // outputX 120 and outputY 80 scale the square crop to a 120 by 80 image.
        assertEquals(120, saved.getWidth());
        assertEquals(80, saved.getHeight());
        assertEquals("SelectPhoto", reply("GetPhoto").getString("type"));
    }

    @Test
    public void lifecycleAndInputReachUnityAndTheSdk() {
        // controller() has already run setup, so create, start and resume are logged before the
        // calls below.
        ActivityController<XwActivity> controller = XwActivityRunner.controller();
        XwActivity activity = controller.get();
        // Runs a full stop and restart cycle, then a new intent whose action the Sdk log records.
        controller.pause().stop().restart().resume().newIntent(new Intent("com.telrolor.OPEN"));
        activity.onActivityResult(7, Activity.RESULT_OK, new Intent());
        activity.onLowMemory();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.onConfigurationChanged(landscape);
        controller.windowFocusChanged(false);
        // Three key events, one touch and one generic motion event are sent; each must be reported
        // as handled.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_A, 2)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        assertTrue(activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        assertTrue(activity.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0)));
        controller.pause().stop().destroy();
        idle();

        List<String> unity = logs("UnityPlayer");
        List<String> sdk = logs("QuickSDK");
        // Unity sees start and resume from setup, then pause, stop and the restart's start and
        // resume.
        assertEquals(List.of("start", "resume", "pause", "stop", "start", "resume"), unity.subList(0, 6));
        assertEquals(List.of("onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart", "onStart", "onResume",
                "onNewIntent com.telrolor.OPEN", "onActivityResult 7 -1", "onPause", "onStop", "onDestroy"), sdk);
        // onLowMemory and TRIM_MEMORY_RUNNING_CRITICAL are each expected to log lowMemory, while
        // TRIM_MEMORY_UI_HIDDEN logs none, for a count of 2.
        assertEquals(2, unity.stream().filter("lowMemory"::equals).count());
        assertTrue(unity.contains("configurationChanged " + Configuration.ORIENTATION_LANDSCAPE));
        assertTrue(unity.contains("windowFocusChanged false"));
        // One injectEvent for each of the five input events above.
        assertEquals(5, unity.stream().filter(call -> call.startsWith("injectEvent")).count());
        // The closing pause, stop and destroy must end with Unity's quit.
        assertEquals(List.of("pause", "stop", "quit"), unity.subList(unity.size() - 3, unity.size()));
    }
}
