// Stand-in for the QuickSDK channel SDK's LoginNotifier (the real SDK is not available here).
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface LoginNotifier {

    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String message, String trace);
}
