/*
 * The start. Robolectric plays Android, which launches XwActivity with its permissions granted, and
 * this runner plays Unity: it reads the calls file named by -Dcalls, one "MethodName argument" per
 * line, calls that public method of the activity, runs the main looper and prints the return value
 * and the log lines that followed (the "Unity" lines are the replies). Lines starting with "@" do
 * the host's part: "@battery level scale status", "@storage root|external blocks available" and
 * "@image FILE" (the picture the camera, gallery and crop apps hand back), "@deviceId ID" (the
 * telephony device id), and "@switchAccount"
 * plays an account switch in the channel SDK. It is left out of the plain test run:
 *   mvn -q test -Dtest=XwActivityRunner -Dcalls=src/test/resources/example.calls
 */
package com.telrolor.luaframework;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import com.quicksdk.User;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class XwActivityRunner {
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /** Launches XwActivity as Android does for an installed app holding its permissions. */
    static XwActivity launch() {
        return controller().get();
    }

    static ActivityController<XwActivity> controller() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        return Robolectric.buildActivity(XwActivity.class).setup();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last reply to func_name that reached UnitySendMessage, or null when there is none. */
    static JSONObject reply(String funcName) throws JSONException {
        JSONObject last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith("GameManager.JavaToUnity ")) {
                JSONObject json = new JSONObject(item.msg.substring("GameManager.JavaToUnity ".length()));
                last = funcName.equals(json.getString("func_name")) ? json : last;
            }
        }
        return last;
    }

    /** Plays the camera, gallery and crop apps that the activity started, handing back image. */
    static void playPhotoApps(Activity activity, File image) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        ContentResolver resolver = activity.getContentResolver();
        for (Intent request; (request = shadow.getNextStartedActivity()) != null; idle()) {
            Intent result = new Intent();
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
                try (OutputStream out = resolver.openOutputStream(request.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                    Files.copy(image.toPath(), out);
                }
                result = null;
            } else if (Intent.ACTION_PICK.equals(request.getAction())) {
                result.setData(Uri.fromFile(image));
            } else if ("com.android.camera.action.CROP".equals(request.getAction())) {
                Bitmap picture = BitmapFactory.decodeStream(resolver.openInputStream(request.getData()));
                int side = Math.min(picture.getWidth(), picture.getHeight());
                Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
                Bitmap cropped = Bitmap.createScaledBitmap(square, request.getIntExtra("outputX", side), request.getIntExtra("outputY", side), true);
                try (OutputStream out = resolver.openOutputStream(request.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                    cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            } else {
                continue;
            }
            shadow.receiveResult(request, Activity.RESULT_OK, result);
        }
    }

    @Test
    public void run() throws Exception {
        List<String> lines = Files.readAllLines(new File(System.getProperty("calls")).toPath());
        XwActivity activity = launch();
        File image = null;
        int logged = print(0);
        for (String line : lines) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] words = line.trim().split(" ", 2);
            String argument = words.length > 1 ? words[1] : null;
            String[] numbers = argument == null ? new String[0] : argument.split(" ");
            try {
                if (words[0].equals("@battery")) {
                    activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                            .putExtra(BatteryManager.EXTRA_LEVEL, Integer.parseInt(numbers[0]))
                            .putExtra(BatteryManager.EXTRA_SCALE, Integer.parseInt(numbers[1]))
                            .putExtra(BatteryManager.EXTRA_STATUS, Integer.parseInt(numbers[2])));
                } else if (words[0].equals("@storage")) {
                    File dir = numbers[0].equals("root") ? Environment.getRootDirectory() : Environment.getExternalStorageDirectory();
                    ShadowStatFs.registerStats(dir, Integer.parseInt(numbers[1]), Integer.parseInt(numbers[2]), Integer.parseInt(numbers[2]));
                } else if (words[0].equals("@image")) {
                    image = new File(argument);
                } else if (words[0].equals("@deviceId")) {
                    shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId(argument);
                } else if (words[0].equals("@switchAccount")) {
                    User.getInstance().switchAccount(activity);
                } else {
                    Object result = call(activity, words[0], argument);
                    System.out.println("= " + result);
                }
                idle();
                playPhotoApps(activity, image);
            } catch (Exception e) {
                System.out.println("! " + (e.getCause() != null ? e.getCause() : e));
            }
            logged = print(logged);
        }
    }

    private static Object call(XwActivity activity, String name, String argument) throws Exception {
        for (Method method : XwActivity.class.getMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() != (argument == null ? 0 : 1)) {
                continue;
            }
            if (argument == null) {
                return method.invoke(activity);
            }
            Class<?> type = method.getParameterTypes()[0];
            if (type == String.class) {
                return method.invoke(activity, argument);
            } else if (type == int.class) {
                return method.invoke(activity, Integer.parseInt(argument));
            } else if (type == boolean.class) {
                return method.invoke(activity, Boolean.parseBoolean(argument));
            } else if (type == JSONObject.class) {
                return method.invoke(activity, new JSONObject(argument));
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static int print(int from) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (ShadowLog.LogItem item : logs.subList(from, logs.size())) {
            System.out.println("  " + item.tag + ": " + item.msg);
        }
        return logs.size();
    }
}
