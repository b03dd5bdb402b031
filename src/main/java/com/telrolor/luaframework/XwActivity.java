/*
 * Hosts the Unity game view and bridges it to native Android services and a channel SDK. Unity
 * sends JSON strings to UnityCallJava, whose func_name picks login, logout, purchase, exit or role
 * upload. Results come back from the notifiers registered in initQkNotifiers through CallUnity,
 * which tags each JSON reply with func_name and sends it to the GameManager object's JavaToUnity
 * method. Startup order in onCreate matters: instance is published first, then permissions are
 * checked, and the notifiers are registered ahead of every Sdk init call. Lifecycle, key and touch
 * events are forwarded to both the Unity player and the Sdk singleton, and helpers cover
 * clipboard, device id, battery, storage, brightness and a photo take-or-pick, crop and save flow.
 */
package com.telrolor.luaframework;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.loopj.android.http.RequestParams;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity object is published through the static instance field so that Unity-side calls and
 * helpers such as SaveBitmap can reach it; the static photo fields are shared by every instance.
 */
public class XwActivity extends Activity {
    protected UnityPlayer mUnityPlayer;
    protected ClipboardManager clipboard;
    protected String photo_path;	protected int photo_width,photo_height;
    /**
     * Set at the very start of onCreate; isEmulator, GetBatteryState and the clipboard lookup read
     * it, so it must be non-null before they run.
     */
    public static XwActivity instance;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult; a
     * result carrying NONE returns immediately.
     */
    public static final int NONE = 0;
    public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTOZOOM = 2; // 缩放
    public static final int PHOTORESOULT = 3;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * TakePhoto fills these, and SaveBitmap reads them only after the camera or gallery and crop
     * activities return, so they carry one request across activities; a second TakePhoto before
     * the first finishes overwrites them.
     */
    public static String TEM_IMG_NAME = "temp001.jpg";    public static String type = "",file_name = "",file_path = "";
    /**
     * width and height stay 0 until TakePhoto assigns its own defaults of 300; quality starts at
     * 100 and TakePhoto's default keeps it at 100, the most Bitmap.compress accepts. is_Emulator is
     * computed once in onCreate and gates the clipboard and battery helpers.
     */
    public static int width,height,quality  = 100;    protected Boolean is_Emulator = false;
    ////////SDK///////
    String login_url = "http://203.0.113.10:8080/api/junhai/login";
    /**
     * Role data cached by setUserInfo and reused by buy, so a purchase reports the last uploaded
     * server, level, VIP, gold and creation time; these defaults apply until the first upload.
     */
    protected String serverName = "";
    protected String roleLevel = "1";
    protected String vipLevel = "0";
    protected String goldBalance = "0";
    protected String roleCreateTime = "";
    /**
     * Turned true as soon as init starts, even when it only asks for permissions; login checks
     * nothing else.
     */
    private boolean isInit = false;
    private String TAG = "qylh";

    /**
     * Needs both phone-state and external-write permissions. When both are granted, it registers
     * the notifiers and runs Sdk init on the UI thread. Otherwise it requests them with code 1,
     * and onRequestPermissionsResult carries on. Any exception thrown during the check, for
     * example a failed cast of currentActivity, also ends in that same permission request.
     */
    private void init() {
        Log.d(TAG, "SDK start init");
        try{
            isInit = true;
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED){
                initQkNotifiers();
                XwActivity currentActivity = (XwActivity) UnityPlayer.currentActivity;
                currentActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        Sdk.getInstance().init(currentActivity,"YOUR_PRODUCT_CODE","YOUR_PRODUCT_KEY");
                    }
                });
            }else{
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                },REQUEST_PERMISSION_CODE);
            }
        }catch (Exception e){
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            },REQUEST_PERMISSION_CODE);
        }
    }
    /**
     * Handles only init's request code 1; the answers to CheckPermission's code 123 leave the SDK
     * alone. Both branches run the same init on the UI thread, so init proceeds whether or not the
     * permission was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION_CODE) return;
        initQkNotifiers();
        // Only the first permission's answer is checked; the write-storage answer is ignored.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            XwActivity currentActivity = (XwActivity) UnityPlayer.currentActivity;
            currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Sdk.getInstance().init(currentActivity,"YOUR_PRODUCT_CODE","YOUR_PRODUCT_KEY");
                }
            });
        }else{
            XwActivity currentActivity = (XwActivity) UnityPlayer.currentActivity;
            currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Sdk.getInstance().init(currentActivity,"YOUR_PRODUCT_CODE","YOUR_PRODUCT_KEY");
                }
            });
        }

    }
    private static int REQUEST_PERMISSION_CODE = 1;
    /**
     * Registers one listener per SDK event through chained setters on the QuickSDK singleton;
     * every call site runs this before Sdk init. Each listener reports to Unity through CallUnity
     * with a retCode, except the init callbacks, the cancel callbacks and the switch-account and
     * exit failures, which only log.
     */
    private void initQkNotifiers(){
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "init success");
            }

            @Override
            public void onFailed(String code, String message) {
                Log.d(TAG, "init faail: " + code);
            }
        }).setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // A null userInfo sends nothing to Unity. Any exception inside is swallowed
                // without a log, so a failure while building the reply also sends nothing.
                if (userInfo != null){
                    try {
                        Log.d(TAG, "SDK login success");
                        RequestParams params = new RequestParams();
                        params.put("uid",userInfo.getUID());
                        params.put("user_name",userInfo.getUserName());
                        params.put("session_id",userInfo.getToken());
                        params.put("channel_id", Extend.getInstance().getChannelType()); //渠道值
                        params.put("game_channel_id",Extend.getInstance().getChannelType());
                        JSONObject data = new JSONObject();
                        // Unity receives retCode "info" plus uid, user name, the token as
                        // session_id, and the channel type under both channel keys, for example
                        // {"retCode":"info","uid":"u1",...,"func_name":"login"}.
                        data.put("retCode","info");
                        data.put("uid",userInfo.getUID());
                        data.put("user_name",userInfo.getUserName());
                        data.put("session_id",userInfo.getToken());
                        data.put("channel_id", Extend.getInstance().getChannelType());  //渠道值
                        data.put("game_channel_id",Extend.getInstance().getChannelType());
                        CallUnity("login",data);
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "取消登陆");
            }

            @Override
            public void onFailed(String code, String message) {
                Log.d(TAG, "登陆失败:" + code);
                // Only retCode "fail" reaches Unity; the error code goes to the log, and the
                // message is dropped.
                JSONObject jRet = new JSONObject();
                try{
                    jRet.put("retCode","fail");
                    CallUnity("login",jRet);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }).setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "注销成功");
                try{
                    JSONObject jRet = new JSONObject();
                    jRet.put("retCode","success");
                    CallUnity("logout",jRet);
                }catch (JSONException e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(String code, String message) {
                Log.d(TAG, "注销失败:" + code);
                try{
                    JSONObject jRet = new JSONObject();
                    jRet.put("retCode","fail");
                    CallUnity("logout",jRet);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }).setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // A successful switch is reported under func_name "logout" with retCode "success",
                // so the game handles it exactly like a logout; a null userInfo sends nothing.
                if (userInfo != null) {
                    try{
                        JSONObject jRet = new JSONObject();
                        jRet.put("retCode","success");
                        CallUnity("logout",jRet);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(String code, String message) {
                Log.d(TAG, "切换账号失败:" + code);
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "取消切换账号");
            }
        }).setPayNotifier(new PayNotifier(){
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                // The order ids appear only in the log; Unity receives just retCode "success"
                // under "buy".
                Log.d(TAG, "支付成功，sdkOrderID:" + sdkOrderID + ",cpOrderID:" + cpOrderID);
                try{
                    JSONObject jRet = new JSONObject();
                    jRet.put("retCode","success");
                    CallUnity("buy",jRet);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(String cpOrderID) {
                // Cancellation is logged only, so Unity gets no "buy" reply in this case.
                Log.d(TAG, "支付取消，cpOrderID:" + cpOrderID);
            }

            @Override
            public void onFailed(String cpOrderID, String message, String extrasParams) {
                Log.d(TAG, "支付失败:pay failed,cpOrderID:" + cpOrderID + ",message:" + message);
                try{
                    JSONObject jRet = new JSONObject();
                    jRet.put("retCode","fail");
                    CallUnity("buy",jRet);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

        }).setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                // finish only schedules destruction, so the EXIT_WITH_UI message below is still
                // sent to Unity.
                XwActivity.this.finish();
                try{
                    JSONObject jRet = new JSONObject();
                    jRet.put("retCode","EXIT_WITH_UI");
                    CallUnity("exit",jRet);
                }catch (JSONException e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(String code, String message) {
                Log.d(TAG, "退出失败：" + code); //渠道SDK退出失败时触发
            }
        });
    }

    /**
     * Reads role data sent from Unity, caches the fields that buy reuses, and reports a
     * GameRoleInfo to User. Missing keys become "" through optString, or "1", "0" and "0" for
     * level, vip and gold. Party, gender, power, profession and friend-list values are fixed in
     * the code rather than read from the JSON.
     */
    public void setUserInfo(JSONObject jo){
        serverName = jo.optString("serverName");
        roleLevel = jo.optString("level","1");
        vipLevel = jo.optString("vip","0");
        goldBalance = jo.optString("gold","0");
        roleCreateTime = jo.optString("role_create_time");


        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(jo.optString("serverID"));
        gameRoleInfo.setServerName(serverName);
        gameRoleInfo.setGameRoleName(jo.optString("role_name"));
        gameRoleInfo.setGameRoleID(jo.optString("role_id"));
        gameRoleInfo.setGameUserLevel(roleLevel);
        gameRoleInfo.setVipLevel(vipLevel);
        gameRoleInfo.setGameBalance(goldBalance);
        gameRoleInfo.setPartyName("");
        gameRoleInfo.setRoleCreateTime(roleCreateTime);
        gameRoleInfo.setPartyId("0");
        gameRoleInfo.setGameRoleGender("男");
        gameRoleInfo.setGameRolePower("0");
        // The party role id reuses role_id.
        gameRoleInfo.setPartyRoleId(jo.optString("role_id"));
        gameRoleInfo.setPartyRoleName("");
        gameRoleInfo.setProfessionId("1");
        gameRoleInfo.setProfession("");
        gameRoleInfo.setFriendlist("无");

        /**
         * state 为 1 时传 true
         */
        int status = jo.optInt("state");
        boolean isCreate;
        // optInt also converts numeric strings, so "state":"1" gives true; a missing state gives 0
        // and therefore false.
        if (status == 1){
            isCreate = true;
        }else{
            isCreate = false;
        }
        User.getInstance().setGameRoleInfo(this,gameRoleInfo,isCreate);
    }

    public String GetChanelID(){
        // Concatenating with "" turns the channel type into a String for Unity.
        return Extend.getInstance().getChannelType()+"";
    }

    /**
     * Returns true without asking when the API level is below 23, or when the permission is
     * already held. Otherwise it starts an asynchronous request with code 123 and returns false at
     * once, so callers abort and must be invoked again after the user answers.
     */
    public boolean CheckPermission(String permission){
        //noinspection SimplifiableIfStatement
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this,permission) != PackageManager.PERMISSION_GRANTED ){
            ActivityCompat.requestPermissions(this, new String[]{
                    permission,
            }, 123);
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come first: isEmulator reads XwActivity.instance, and the clipboard lookup below
        // goes through instance.
        instance = this;
        // requestWindowFeature has to run before any content is set, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题
        super.onCreate(savedInstanceState);
        // The Unity player becomes the whole content view; every lifecycle and input override
        // later dereferences mUnityPlayer.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        clipboard = (ClipboardManager) instance.getSystemService(Context.CLIPBOARD_SERVICE);
        // Evaluated once; on a first launch phone-state permission is usually not yet granted, so
        // only the model check decides.
        is_Emulator = isEmulator();
        GCloudVoiceEngine.getInstance().init(getApplicationContext(), instance);
        // init registers the notifiers and may request permissions before Sdk.onCreate is
        // forwarded.
        init();
        Sdk.getInstance().onCreate(this);
    }

    /**
     * Returns the most recently created activity, or null before any onCreate.
     */
    public static XwActivity GetInstance(){
        return instance;
    }
    public void CallUnity(JSONObject jo) {
        CallUnity(jo.toString());
    }
    /**
     * Mutates the caller's object by adding or overwriting func_name. For example, "buy" with
     * {"retCode":"fail"} sends {"retCode":"fail","func_name":"buy"}.
     */
    public void CallUnity(String func_name,JSONObject jo) {
        try {
            jo.put("func_name",func_name);
            CallUnity(jo);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    public void CallUnity(String str) {
        // Delivery requires a GameObject named GameManager with a JavaToUnity method in the
        // running scene.
        UnityPlayer.UnitySendMessage("GameManager","JavaToUnity", str);
    }
    /**
     * Dispatches on func_name, for example {"func_name":"logout"} calls logout(). Invalid JSON or
     * a missing func_name throws JSONException, which is printed and ignored. Unknown names and
     * "buyItem" do nothing.
     */
    public void UnityCallJava(String str) {
        Log.d(TAG,"----UnityCallJava, + " + str);
        try{
            JSONObject jo = new JSONObject(str);
            String func_name = jo.getString("func_name");
            if (func_name.equals("login")) {
                login(jo);
            } else if (func_name.equals("uploadUserData")) {
                setUserInfo(jo);
            }else if (func_name.equals("logout")){
                logout();
            }else if (func_name.equals("buy")){
                buy(jo);
            }else if(func_name.equals("exit")){
                exit();
            }else if(func_name.equals("buyItem")){

            }else if (func_name.equals("getPlayerInfo")){
                getPlayerInfo();
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    public void getPlayerInfo(){

    }

    /**
     * The JSON argument is ignored. Login runs on the UI thread only after init has started;
     * otherwise the call only logs.
     */
    public void login(JSONObject jo){
        if (isInit){
            XwActivity currentActivity = (XwActivity) UnityPlayer.currentActivity;
            currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    User.getInstance().login(currentActivity);
                }
            });
        }else{
            Log.d(TAG,"please call init method first");
        }
    }
    public void logout(){
        // Unlike login and buy, this runs on the calling thread.
        User.getInstance().logout(this);
    }
    /**
     * Builds the order and role data from the Unity JSON, using "" for missing keys, and fills
     * level, VIP, gold and creation time from the setUserInfo cache. The item count comes from
     * diamand_num, defaulting to 0. Payment is then started on the UI thread.
     */
    public void buy(JSONObject jo){
        String serverId = jo.optString("serverId","");
        String roleID = jo.optString("roleID", "");
        String productID = jo.optString("productID","");
        String productName = jo.optString("productName","");
        String roleName = jo.optString("roleName","");
        String orderId = jo.optString("orderId","");
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(serverId);
        gameRoleInfo.setServerName(serverName);
        gameRoleInfo.setGameRoleName(roleName);
        gameRoleInfo.setGameRoleID(roleID);
        gameRoleInfo.setGameUserLevel(roleLevel);
        gameRoleInfo.setVipLevel(vipLevel);
        gameRoleInfo.setGameBalance(goldBalance);
        gameRoleInfo.setPartyName("");
        gameRoleInfo.setRoleCreateTime(roleCreateTime);
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(orderId);
        orderInfo.setGoodsName(productName);
        orderInfo.setCount(jo.optInt("diamand_num",0));
        // optInt truncates fractions, so realPayMoney 6.5 becomes 6 and then 6.0, and a missing
        // value becomes 1.0; the same figure is used as both amount and price.
        double money = jo.optInt("realPayMoney",1);

        orderInfo.setAmount(money);
        orderInfo.setGoodsID(productID);
        orderInfo.setGoodsDesc(productName);
        orderInfo.setPrice(money);
        /**
         * extrasParams参数：为"roleID|serverID|goodsID"，使用 | 分割开
         * 1、roleID 游戏角色roleID
         * 2、serverID 游戏角色的serverID
         * 3、goodsID 商品ID
         *
         */
        String extrasParams = roleID + "|"         //游戏角色roleID
                + serverId  + "|"   //游戏角色的serverID
                + productID;  //商品ID

        // For roleID "r1", serverId "s2" and productID "p3" this is "r1|s2|p3"; empty fields leave
        // empty segments such as "||p3".
        orderInfo.setExtrasParams(extrasParams);
        XwActivity currentActivity = (XwActivity) UnityPlayer.currentActivity;
        currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                Payment.getInstance().pay(currentActivity,orderInfo,gameRoleInfo);
            }
        });
    }
    /**
     * Also reached from the back button. When the channel shows its own exit dialog, Sdk.exit runs
     * it and the ExitNotifier later finishes the activity. Otherwise Unity receives EXIT_NO_UI and
     * decides itself, and the activity stays open.
     */
    public void exit(){
        if (QuickSDK.getInstance().isShowExitDialog()){
            Sdk.getInstance().exit(this);
        }else{
            Log.d(TAG,"channel has not exit ui");
            try{
                JSONObject jRet = new JSONObject();
                jRet.put("retCode","EXIT_NO_UI");
                CallUnity("exit",jRet);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }
    // 设置复制剪贴板文字方法
    public void CopyTextToClipboard(String str) {
        // On an emulator or without the clipboard service this silently does nothing.
        if(clipboard != null && !is_Emulator) {
            ClipData clip = ClipData.newPlainText("Label", str);
            clipboard.setPrimaryClip(clip);
        }
    }
    // 读取文字方法
    public String GetClipboardText() {
        // Returns "" for an emulator, a missing service, no clip, an empty clip, or a first item
        // without text.
        if(clipboard != null && !is_Emulator) {
            ClipData clip = clipboard.getPrimaryClip();
            if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
                return "";
            }
            return clip.getItemAt(0).getText().toString();
        }
        return "";
    }
    // 获取设备ID
    public String GetDeviceID() {
        // Without READ_PHONE_STATE, this requests it through CheckPermission and returns "", so
        // the caller must ask again after a grant. With the permission, the returned id can still
        // be null.
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ) {
            CheckPermission(android.Manifest.permission.READ_PHONE_STATE);
            return "";
        }
        return telephonyManager.getDeviceId();
    }
    /**
     * Parses the options into static fields, then starts either the camera, writing to a temp file
     * at the external-storage root, or a gallery pick. Both lead through onActivityResult to
     * startPhotoZoom and then SaveBitmap, which replies "GetPhoto". Any type other than
     * "TakePhoto", including the default, picks from the gallery. A missing permission returns
     * after the request with no reply, and invalid JSON propagates to the caller.
     */
    public void TakePhoto(String str) throws JSONException {	JSONObject jo = new JSONObject(str);
        type = jo.optString("type","SelectPhoto");
        file_name = jo.optString("file_name","");
        file_path = jo.optString("file_path","");
        width = jo.optInt("width",300);
        height = jo.optInt("height",300);
        quality = jo.optInt("quality",100);
        if (type.equals("TakePhoto")) {
            if(!CheckPermission(android.Manifest.permission.CAMERA)){return;}
            // 调用照相机
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // android 7.0 及以上
            if (Build.VERSION.SDK_INT >= 24) {
                // setFlags replaces any flags already on the intent rather than adding to them.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            File dir = Environment.getExternalStorageDirectory();
            File tempFile = new File(dir+ "/" +TEM_IMG_NAME);
            Uri uri = GetUri(tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent,PHOTOHRAPH);
        } else {
            if(!CheckPermission(Manifest.permission.READ_EXTERNAL_STORAGE)){return;}
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
            startActivityForResult(intent, PHOTOZOOM);
        }
    }    protected Uri GetUri(File fileTemp) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, "com.telrolor.luaframework", fileTemp);
        }else {
            uri = Uri.fromFile(fileTemp);
        }
        return uri;
    }public void startPhotoZoom(Uri uri) {
        // Recreates an empty crop_image.jpg in the external cache directory for the crop activity
        // to write into, and keeps its file Uri in cropImageUri. It asks for a square crop scaled
        // to width by height, 300 by 300 with TakePhoto's defaults. If no activity handles the
        // crop action, the exception is printed and Unity gets no reply.
        File cropFile = new File(getExternalCacheDir(), "crop_image.jpg");
        try{
            if (cropFile.exists()) {
                cropFile.delete();
            }
            cropFile.createNewFile();
        }catch (IOException e){
            e.printStackTrace();
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        cropImageUri = Uri.fromFile(cropFile);
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX,aspectY是宽高的比例，这里设置的是正方形（长宽比为1:1）
        intent.putExtra("scale", true);  //设置是否按照原始例进行缩放裁切
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("return-data", false); //不在回调的Intent中返回图片数据，结果写入输出Uri
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
        try{ startActivityForResult(intent, PHOTORESOULT);}catch (Exception e){e.printStackTrace();}
    }private Uri cropImageUri;
    /**
     * Creates file_path with mkdirs if needed, writes the bitmap as PNG to file_path/file_name,
     * then sends "GetPhoto" with type, path and name. PNG is lossless, so Bitmap.compress ignores
     * the quality value here. If the file cannot be opened, the error is printed and no reply is
     * sent. Flush and close errors are printed and the reply is still sent.
     */
    public void SaveBitmap(Bitmap btm) throws IOException {	FileOutputStream outStream = null;
        String path = XwActivity.file_path;
        try {
            File _imgdir = new File(path);
            if (!_imgdir.exists()) {
                _imgdir.mkdirs();
            }
            outStream = new FileOutputStream( path + "/" + file_name);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        btm.compress(Bitmap.CompressFormat.PNG, quality, outStream);
        try {
            outStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("type",type);
            jo.put("file_path",XwActivity.file_path);
            jo.put("file_name",file_name);
            GetInstance().CallUnity("GetPhoto",jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    // 是否是模拟器
    public boolean isEmulator() {
        // With phone-state permission, an IMEI equal to a fixed string marks an emulator.
        // Otherwise only a model of "sdk" or "google_sdk" does. Any exception yields false.
        try {
            if (ContextCompat.checkSelfPermission(this,Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) XwActivity.instance.getSystemService(TELEPHONY_SERVICE);
                String imei = tm.getDeviceId();
                if (imei != null && imei.equals("000000000000000")) {
                    return true;
                }
            }
            return (Build.MODEL.equals("sdk")) || (Build.MODEL.equals("google_sdk"));
        } catch (Exception e) {
        }
        return false;
    }// 获取电池状态
    /**
     * Returns "percent|status". For example, level 45 with scale 100 and status 2 gives "45|2",
     * and level 90 with scale 200 also gives 45, by integer division. Emulators get "100|1", and a
     * missing level or scale gives "".
     */
    public String GetBatteryState(){
        if(is_Emulator){return "100|1";}
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Passing a null receiver registers nothing and just returns the sticky battery intent.
        Intent iBatteryStatus = instance.registerReceiver(null, iFilter);
        int nLevel = iBatteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL,0);
        int nScale = iBatteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        int nStatus = iBatteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        if(nLevel <= 0 || nScale <= 0){return "";}
        return "" + ((nLevel * 100) / nScale) + "|" + nStatus; //電量(0-100)|狀態
    }public int GetRootSize(){	long size = getTotalInternalMemorySize() + getTotalExternalMemorySize();
        // Sums the total bytes of the system partition and external storage and converts them to
        // whole MiB; for example 4 GiB plus 28 GiB gives 32768.
        return (int)(size/(1024*1024));
    }public long getTotalInternalMemorySize() {	File root = Environment.getRootDirectory();
        // getRootDirectory is the system partition, not the app data partition. From API 18 the
        // long getters are used; the older int getters are widened to long before the product, so
        // the multiplication does not overflow int.
        StatFs sf = new StatFs(root.getPath());
        long blockSize;
        long blockCount;
        if (Build.VERSION.SDK_INT >= 18) {	blockSize = sf.getBlockSizeLong();
            blockCount = sf.getBlockCountLong();
        } else {
            blockSize = sf.getBlockSize();
            blockCount = sf.getBlockCount();
        }
        return blockSize * blockCount;
    }public long getTotalExternalMemorySize() {
        // Total size of the shared external storage volume, computed as block count times block
        // size with the same API 18 split.
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize;
        long totalBlocks;
        if (Build.VERSION.SDK_INT >= 18) {	blockSize = stat.getBlockSizeLong();
            totalBlocks = stat.getBlockCountLong();
        } else {
            blockSize = stat.getBlockSize();
            totalBlocks = stat.getBlockCount();
        }
        return totalBlocks * blockSize;
    }public int GetAvailableSize(){long size = getAvailableInternalMemorySize() + getAvailableExternalMemorySize();	return (int)(size/(1024*1024));
    }public long getAvailableInternalMemorySize() {
        // GetAvailableSize sums this and the external figure and converts bytes to whole MiB the
        // same way as GetRootSize. Here only blocks available to apps on the system partition are
        // counted.
        File path = Environment.getRootDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize;
        long availableBlocks;
        if (Build.VERSION.SDK_INT >= 18) {	blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }
        return blockSize * availableBlocks;
    }public long getAvailableExternalMemorySize() {
        // Free space available to apps on external storage, as available blocks times block size.
        File path = Environment.getExternalStorageDirectory();  StatFs stat = new StatFs(path.getPath());
        long blockSize;
        long availableBlocks;
        if (Build.VERSION.SDK_INT >= 18) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }
        return availableBlocks * blockSize;
    }
    public void SetBrightness(int nBrightness){
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Maps a 0 to 100 percentage to the window's 0.0 to 1.0 brightness, so 37 becomes 0.37.
        // Float division keeps fractions, and a negative value tells the window to use the
        // system's preferred brightness. Only this window is affected.
        layoutParams.screenBrightness = nBrightness/100f;
        window.setAttributes(layoutParams);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new intent before it is forwarded to the
        // Sdk.
        this.setIntent(intent);
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // The back button runs the exit flow instead of the default finish.
        exit();
    }

    @Override
    protected void onDestroy() {
        // The Unity player is shut down before the activity and the Sdk tear down.
        mUnityPlayer.quit();
        super.onDestroy();
        Sdk.getInstance().onDestroy(this);

    }// onPause()是activity准备去启动另一个activity的时候调用

    @Override
    protected void onPause() {
        super.onPause();
        // Each lifecycle step is mirrored to both the Unity player and the Sdk, in the same order
        // here and in the overrides below.
        mUnityPlayer.pause();
        Sdk.getInstance().onPause(this);
    }// 回到前台时会调用此方法

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        Sdk.getInstance().onResume(this);
    }// onStart是在activity开启时就调用，但是要比onCreate()迟一些

    @Override
    protected void onStart() {
        super.onStart();
        mUnityPlayer.start();
        Sdk.getInstance().onStart(this);

    }// activity 不可见的时候调用onStop()

    @Override
    protected void onStop() {
        super.onStop();
        mUnityPlayer.stop();
        Sdk.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(this);

    }

    /**
     * Routes results by request code. A successful camera result starts the crop from the temp
     * file. A gallery result with data crops the picked Uri, and a successful crop result loads the
     * crop file and saves it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == NONE) {
            return;
        }
        // 拍照
        if (requestCode == PHOTOHRAPH && resultCode == RESULT_OK) {
            // 设置文件保存路径这里放在跟目录下
            File picture = new File(Environment.getExternalStorageDirectory() + "/" + TEM_IMG_NAME);
            Uri pictureUri = GetUri(picture);
            startPhotoZoom(pictureUri);
        }
        // A capture or crop with EXTRA_OUTPUT often returns no data; only the gallery pick reads it.
        // 读取相册缩放图片
        if (requestCode == PHOTOZOOM && data != null) {startPhotoZoom(data.getData());}
        // 处理结果
        if (requestCode == PHOTORESOULT && resultCode == RESULT_OK) {
            // Proceeds only if the crop file exists; it is decoded through the content resolver
            // from its file Uri, and SaveBitmap then reports it to Unity.
            File cropFile = new File(getExternalCacheDir(), "crop_image.jpg");
            try {
                if (cropFile.exists()) {
                    cropImageUri = Uri.fromFile(cropFile);
                    Log.i("Unity", "缩放图片完毕，准备保存Bitmap,url" + cropImageUri);
                    InputStream in = getContentResolver().openInputStream(cropImageUri);
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // 加载图片
                    File f = new File(getExternalCacheDir() + "crop_image.jpg");
                    Log.i("Unity", BitmapFactory.decodeFile(f.toString()) + "///");
                    SaveBitmap(bitmap);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode,data);
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Lets the Unity player release memory when the system is low.
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running level is passed on as low memory; other trim levels reach only
        // super.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE key events go straight to Unity; all others take normal dispatch, which
        // ends in the onKeyDown and onKeyUp overrides below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key release and press is handed to Unity and its result returned, without calling
        // super.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch and generic motion events not consumed by a view are handed to Unity as well.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }
}
