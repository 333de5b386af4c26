// Stand-in for the QuickSDK channel SDK's splash activity (the real SDK is not available here): it
// shows the background colour, then calls onSplashStop() once.
package com.quicksdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class QuickSdkSplashActivity extends Activity {

    public abstract void onSplashStop();

    public abstract int getBackgroundColor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View splash = new View(this);
        splash.setBackgroundColor(getBackgroundColor());
        setContentView(splash);
        new Handler(Looper.getMainLooper()).post(this::onSplashStop);
    }
}
