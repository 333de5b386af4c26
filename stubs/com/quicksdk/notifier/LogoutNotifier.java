// Stand-in for the QuickSDK channel SDK's LogoutNotifier (the real SDK is not available here).
package com.quicksdk.notifier;

public interface LogoutNotifier {

    void onSuccess();

    void onFailed(String message, String trace);
}
