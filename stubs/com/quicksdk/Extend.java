/*
 * Stand-in for QuickSDK's Extend: the channel type comes from the system property
 * quicksdk.channelType (0 when unset).
 */
package com.quicksdk;

public class Extend {
    private static final Extend INSTANCE = new Extend();

    public static Extend getInstance() {
        return INSTANCE;
    }

    public int getChannelType() {
        return Integer.getInteger("quicksdk.channelType", 0);
    }
}
