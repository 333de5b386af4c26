// Stand-in for the QuickSDK channel SDK's Extend (the real SDK is not available here).
package com.quicksdk;

public class Extend {

    private static final Extend INSTANCE = new Extend();

    private Extend() {
    }

    public static Extend getInstance() {
        return INSTANCE;
    }

    /**
     * The stand-in is one channel, type 0.
     */
    public int getChannelType() {
        return 0;
    }
}
