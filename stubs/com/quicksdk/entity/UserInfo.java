// Stand-in for the QuickSDK channel SDK's signed-in user (the real SDK is not available here).
package com.quicksdk.entity;

public class UserInfo {

    private final String uid;
    private final String token;
    private final long stopCreateTime;

    public UserInfo(String uid, String token, long stopCreateTime) {
        this.uid = uid;
        this.token = token;
        this.stopCreateTime = stopCreateTime;
    }

    public String getUID() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    /**
     * Milliseconds since the epoch.
     */
    public long getStopCreateTime() {
        return stopCreateTime;
    }

    @Override
    public String toString() {
        return "UserInfo(uid=" + uid + ", token=" + token + ", stopCreateTime=" + stopCreateTime + ")";
    }
}
