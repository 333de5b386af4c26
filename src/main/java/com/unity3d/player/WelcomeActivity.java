/*
 * Splash screen: when the splash ends, it asks the SDK to show the privacy agreement and opens
 * UnityPlayerActivity if the user accepts or closes itself if the user declines.
 */
package com.unity3d.player;

import android.content.Intent;
import android.graphics.Color;

import com.quicksdk.BaseCallBack;
import com.quicksdk.QuickSdkSplashActivity;
import com.quicksdk.Sdk;

public class WelcomeActivity extends QuickSdkSplashActivity {

	@Override
	public void onSplashStop() {
		//闪屏结束后显示隐私协议，同意则继续，拒绝则关闭
		Sdk.getInstance().showPrivace(this, new BaseCallBack() {
			@Override
			public void onSuccess(Object... args) {
				startMain();
			}

			@Override
			public void onFailed(Object... args) {
				finish();
			}
		});
	}

	@Override
	public int getBackgroundColor() {
		return Color.WHITE;
	}

	private void startMain() {
		startActivity(new Intent(this, UnityPlayerActivity.class));
		// Finishing the splash activity means the Back button will not return to it.
		finish();
	}
}
