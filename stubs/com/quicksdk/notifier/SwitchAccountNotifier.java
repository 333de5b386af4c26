// Stand-in for the QuickSDK channel SDK's SwitchAccountNotifier (the real SDK is not available here).
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface SwitchAccountNotifier {

    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String message, String trace);
}
