/*
 * Stand-in for the QuickSDK account service (sign-in is not rebuilt here): after a successful init,
 * login signs in a new local account with a fresh token; logout signs it out; switchAccount plays
 * the SDK's own account switch. The last role handed to setGameRoleInfo is kept.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final User INSTANCE = new User();
    private int accounts;
    private UserInfo userInfo;
    private GameRoleInfo gameRoleInfo;
    private boolean create;

    public static User getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity) {
        if (!Sdk.getInstance().isInitialized()) {
            QuickSDK.getInstance().getLoginNotifier().onFailed("-2", "init has not succeeded");
            return;
        }
        QuickSDK.getInstance().getLoginNotifier().onSuccess(signIn());
    }

    public void switchAccount(Activity activity) {
        if (!Sdk.getInstance().isInitialized()) {
            QuickSDK.getInstance().getSwitchAccountNotifier().onFailed("-2", "init has not succeeded");
            return;
        }
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(signIn());
    }

    private UserInfo signIn() {
        accounts++;
        userInfo = new UserInfo("" + accounts, "player" + accounts, UUID.randomUUID().toString());
        return userInfo;
    }

    public void logout(Activity activity) {
        if (userInfo == null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed("-3", "not signed in");
            return;
        }
        userInfo = null;
        QuickSDK.getInstance().getLogoutNotifier().onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreate) {
        this.gameRoleInfo = gameRoleInfo;
        this.create = isCreate;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public GameRoleInfo getGameRoleInfo() {
        return gameRoleInfo;
    }

    public boolean isCreate() {
        return create;
    }
}
