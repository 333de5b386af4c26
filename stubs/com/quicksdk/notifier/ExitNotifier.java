// Stand-in for the QuickSDK channel SDK's ExitNotifier (the real SDK is not available here).
package com.quicksdk.notifier;

public interface ExitNotifier {

    void onSuccess();

    void onFailed(String message, String trace);
}
