// Stand-in for the QuickSDK channel SDK's User (sign-in; the real SDK is not available here): login
// signs in a new generated user, logout succeeds, role reports are kept.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.UserExtraInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class User {

    private static final String TAG = "QuickSDK";

    private static final User INSTANCE = new User();

    private final AtomicInteger uidSeed = new AtomicInteger(10000);

    /**
     * Every role report received, in order.
     */
    private final List<UserExtraInfo> submitted = new CopyOnWriteArrayList<>();

    private User() {
    }

    public static User getInstance() {
        return INSTANCE;
    }

    public List<UserExtraInfo> getSubmitted() {
        return submitted;
    }

    public void login(Activity activity) {
        UserInfo userInfo = new UserInfo(String.valueOf(uidSeed.incrementAndGet()),
                UUID.randomUUID().toString(), System.currentTimeMillis());
        Log.i(TAG, "login " + userInfo);
        LoginNotifier notifier = QuickSDK.getInstance().getLoginNotifier();
        if (notifier != null) {
            notifier.onSuccess(userInfo);
        }
    }

    public void logout(Activity activity) {
        Log.i(TAG, "logout");
        LogoutNotifier notifier = QuickSDK.getInstance().getLogoutNotifier();
        if (notifier != null) {
            notifier.onSuccess();
        }
    }

    public void submitGameInfo(Activity activity, UserExtraInfo info) {
        Log.i(TAG, "submitGameInfo " + info);
        submitted.add(info);
    }
}
