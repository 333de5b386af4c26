// Stand-in for the QuickSDK channel SDK's BaseCallBack (the real SDK is not available here).
package com.quicksdk;

public abstract class BaseCallBack {

    public abstract void onSuccess(Object... args);

    public abstract void onFailed(Object... args);
}
