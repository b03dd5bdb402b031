/*
 * Drives the channel SDK bridge as Unity would: each test passes a JSON string carrying func_name
 * to UnityCallJava, runs the main looper, then reads the last reply logged for that func_name. The
 * quicksdk singletons are then checked for what reached them. System properties pick the channel
 * type and exit branch, so the @After method clears them. Payment.pay always answers through
 * onFailed, so a paid order is played by calling the pay notifier directly.
 */
package com.telrolor.luaframework;

import static com.telrolor.luaframework.XwActivityRunner.idle;
import static com.telrolor.luaframework.XwActivityRunner.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J2–J6: the channel SDK calls that Unity makes through UnityCallJava. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    /**
     * Role upload template; the %s slot fills state, so String.format(ROLE, 1) sends the number 1
     * while String.format(ROLE, "\"2\"") sends the JSON string "2".
     */
    private static final String ROLE = "{\"func_name\":\"uploadUserData\",\"serverID\":\"s1\",\"serverName\":\"Dawn\","
            + "\"role_id\":\"r7\",\"role_name\":\"Ayla\",\"level\":\"12\",\"vip\":\"3\",\"gold\":\"450\","
            + "\"role_create_time\":\"1766534400\",\"state\":%s}";
    /**
     * Order with productName used for both goods name and description, and with roleID, serverId
     * and productID that the test expects joined as "r7|s1|p60" in the extras.
     */
    private static final String BUY = "{\"func_name\":\"buy\",\"serverId\":\"s1\",\"roleID\":\"r7\",\"productID\":\"p60\","
            + "\"productName\":\"60 diamonds\",\"roleName\":\"Ayla\",\"orderId\":\"o1001\",\"diamand_num\":60,\"realPayMoney\":6.9}";

    private XwActivity activity;

    @Before
    public void launch() {
        activity = XwActivityRunner.launch();
    }

    @After
    public void clearChannel() {
        // System properties are JVM-wide, so an exitDialog or channelType left set would change
        // exit and login replies in later tests.
        System.clearProperty("quicksdk.exitDialog");
        System.clearProperty("quicksdk.channelType");
    }

    /**
     * Shortcut for calls with no fields beyond func_name, e.g. "logout" becomes
     * {"func_name":"logout"}.
     */
    private JSONObject call(String funcName) throws Exception {
        return call(funcName, "{\"func_name\":\"" + funcName + "\"}");
    }

    private JSONObject call(String funcName, String json) throws Exception {
        activity.UnityCallJava(json);
        // Replies are read only after the main looper is drained, so work posted there has already
        // logged its reply.
        idle();
        return reply(funcName);
    }

    @Test
    public void loginSendsTheSignedInAccount() throws Exception {
        // Extend.getChannelType reads this property, and the reply must carry 24 as both
        // channel_id and game_channel_id.
        System.setProperty("quicksdk.channelType", "24");
        JSONObject reply = call("login");
        UserInfo user = User.getInstance().getUserInfo();
        assertEquals("info", reply.getString("retCode"));
        assertEquals(user.getUID(), reply.getString("uid"));
        assertEquals(user.getUserName(), reply.getString("user_name"));
        assertEquals(user.getToken(), reply.getString("session_id"));
        assertEquals(24, reply.getInt("channel_id"));
        assertEquals(24, reply.getInt("game_channel_id"));
    }

    @Test
    public void loginFailsWhenTheSdkFailedToInit() throws Exception {
        // Sdk.init marks itself uninitialised on an empty product code or key and reports
        // onFailed, so the login that follows must reply fail.
        Sdk.getInstance().init(activity, "", "");
        assertEquals("fail", call("login").getString("retCode"));
    }

    @Test
    public void roleUploadReachesTheSdkAndIsCreateOnlyForState1() throws Exception {
        call("uploadUserData", String.format(ROLE, 1));
        GameRoleInfo role = User.getInstance().getGameRoleInfo();
        assertEquals("s1", role.getServerID());
        assertEquals("Dawn", role.getServerName());
        assertEquals("r7", role.getGameRoleID());
        assertEquals("Ayla", role.getGameRoleName());
        assertEquals("12", role.getGameUserLevel());
        assertEquals("3", role.getVipLevel());
        assertEquals("450", role.getGameBalance());
        assertEquals("1766534400", role.getRoleCreateTime());
        assertTrue(User.getInstance().isCreate());

        // State as the string "2" must clear the create flag, and the string "1" must set it
        // again, the same as the number 1.
        call("uploadUserData", String.format(ROLE, "\"2\""));
        assertFalse(User.getInstance().isCreate());
        call("uploadUserData", String.format(ROLE, "\"1\""));
        assertTrue(User.getInstance().isCreate());
    }

    @Test
    public void logoutSucceedsWhenSignedInAndFailsOtherwise() throws Exception {
        call("login");
        assertEquals("success", call("logout").getString("retCode"));
        // The first logout signs out, so a second one finds no account and fails.
        assertEquals("fail", call("logout").getString("retCode"));
    }

    @Test
    public void accountSwitchIsReportedAsLogout() throws Exception {
        // Confirms no logout reply exists yet, so the one read afterwards came from the switch.
        assertNull(reply("logout"));
        User.getInstance().switchAccount(activity);
        idle();
        assertEquals("success", reply("logout").getString("retCode"));
    }

    @Test
    public void buyPaysTheOrderWithTheCachedRoleAndIsUnpaid() throws Exception {
        call("uploadUserData", String.format(ROLE, 1));
        // Payment.pay always reports onFailed, so an order with no billing service is replied as
        // fail; the role fields come from the earlier upload.
        assertEquals("fail", call("buy", BUY).getString("retCode"));
        OrderInfo order = Payment.getInstance().getOrderInfo();
        assertEquals("o1001", order.getCpOrderID());
        assertEquals("60 diamonds", order.getGoodsName());
        assertEquals("60 diamonds", order.getGoodsDesc());
        assertEquals("p60", order.getGoodsID());
        assertEquals(60, order.getCount());
        // realPayMoney 6.9 is expected to reach the order as 6.0 for both amount and price.
        assertEquals(6.0, order.getAmount(), 0);
        assertEquals(6.0, order.getPrice(), 0);
        assertEquals("r7|s1|p60", order.getExtrasParams());
        GameRoleInfo role = Payment.getInstance().getGameRoleInfo();
        assertEquals("s1", role.getServerID());
        assertEquals("Dawn", role.getServerName());
        assertEquals("Ayla", role.getGameRoleName());
        assertEquals("12", role.getGameUserLevel());
        assertEquals("3", role.getVipLevel());
        assertEquals("450", role.getGameBalance());
        assertEquals("1766534400", role.getRoleCreateTime());
    }

    @Test
    public void buyIsReportedAsSuccessWhenPaid() throws Exception {
        call("buy", BUY);
        // reply() returns the last buy reply, so this success replaces the earlier fail.
        QuickSDK.getInstance().getPayNotifier().onSuccess("sdk-1", "o1001", "r7|s1|p60");
        assertEquals("success", reply("buy").getString("retCode"));
    }

    @Test
    public void exitWithTheChannelDialogFinishes() throws Exception {
        System.setProperty("quicksdk.exitDialog", "true");
        assertEquals("EXIT_WITH_UI", call("exit").getString("retCode"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitWithoutTheChannelDialogLeavesItToUnity() throws Exception {
        // Without quicksdk.exitDialog, Boolean.getBoolean is false; the back key must reach exit
        // and leave the activity running.
        activity.onBackPressed();
        assertEquals("EXIT_NO_UI", reply("exit").getString("retCode"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void invalidCallsAreIgnoredAndCallsGoOn() throws Exception {
        // Neither malformed input may throw or stop later calls from being handled.
        activity.UnityCallJava("not json");
        activity.UnityCallJava("{\"no_func_name\":1}");
        assertEquals("EXIT_NO_UI", call("exit").getString("retCode"));
    }
}
