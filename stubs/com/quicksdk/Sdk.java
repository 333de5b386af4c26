// Stand-in for the QuickSDK channel SDK's Sdk entry point (the real SDK is not available here):
// init and exit report success, the privacy prompt is a plain dialog, lifecycle calls are kept.
package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Logs each call on one shared instance and appends its text, plus any activity given, to lists a
 * test can read; init and exit then call the set notifier's onSuccess at once, or nothing when
 * none is set.
 */
public class Sdk {

    private static final String TAG = "QuickSDK";

    private static final Sdk INSTANCE = new Sdk();

    /**
     * Every call received, in order, e.g. "onResume" or "init YOUR_PRODUCT_CODE".
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    /**
     * The activity each call that takes one was given, in order.
     */
    private final List<Activity> activities = new CopyOnWriteArrayList<>();

    private Sdk() {
    }

    public static Sdk getInstance() {
        return INSTANCE;
    }

    public List<String> getCalls() {
        return calls;
    }

    public List<Activity> getActivities() {
        return activities;
    }

    private void receive(String call) {
        Log.i(TAG, call);
        calls.add(call);
    }

    private void receive(String call, Activity activity) {
        activities.add(activity);
        receive(call);
    }

    /**
     * Asks agree/refuse: the positive button calls callback.onSuccess(), the negative one
     * callback.onFailed().
     */
    public void showPrivace(Activity activity, final BaseCallBack callback) {
        receive("showPrivace", activity);
        new AlertDialog.Builder(activity)
                .setTitle("隐私协议")
                .setMessage("请阅读并同意隐私协议后继续。")
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> callback.onSuccess())
                .setNegativeButton("拒绝", (dialog, which) -> callback.onFailed())
                .show();
    }

    public void onCreate(Activity activity) {
        receive("onCreate", activity);
    }

    public void init(Activity activity, String productCode, String productKey) {
        receive("init " + productCode, activity);
        InitNotifier notifier = QuickSDK.getInstance().getInitNotifier();
        if (notifier != null) {
            notifier.onSuccess();
        }
    }

    public void exit(Activity activity) {
        receive("exit", activity);
        ExitNotifier notifier = QuickSDK.getInstance().getExitNotifier();
        if (notifier != null) {
            notifier.onSuccess();
        }
    }

    public void onRestart(Activity activity) {
        receive("onRestart", activity);
    }

    public void onStart(Activity activity) {
        receive("onStart", activity);
    }

    public void onResume(Activity activity) {
        receive("onResume", activity);
    }

    public void onPause(Activity activity) {
        receive("onPause", activity);
    }

    public void onStop(Activity activity) {
        receive("onStop", activity);
    }

    public void onDestroy(Activity activity) {
        receive("onDestroy", activity);
    }

    /**
     * No activity is kept here, so later indices of activities no longer match those of calls.
     */
    public void onNewIntent(Intent intent) {
        receive("onNewIntent " + intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        receive("onActivityResult " + requestCode + " " + resultCode, activity);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        receive("onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults), activity);
    }
}
