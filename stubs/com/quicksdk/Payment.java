// Stand-in for the QuickSDK channel SDK's Payment (billing; the real SDK is not available here): it
// keeps each order and answers unpaid.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.notifier.PayNotifier;

public class Payment {

    private static final String TAG = "QuickSDK";

    private static final Payment INSTANCE = new Payment();

    private volatile OrderInfo lastOrderInfo;
    private volatile GameRoleInfo lastRoleInfo;

    private Payment() {
    }

    public static Payment getInstance() {
        return INSTANCE;
    }

    public OrderInfo getLastOrderInfo() {
        return lastOrderInfo;
    }

    public GameRoleInfo getLastRoleInfo() {
        return lastRoleInfo;
    }

    /**
     * Billing stand-in: the order stays unpaid, so the pay notifier's onFailed answers.
     */
    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Log.i(TAG, "pay " + orderInfo + " " + roleInfo);
        lastOrderInfo = orderInfo;
        lastRoleInfo = roleInfo;
        PayNotifier notifier = QuickSDK.getInstance().getPayNotifier();
        if (notifier != null) {
            notifier.onFailed(orderInfo.getCpOrderID(), "unpaid (QuickSDK stand-in)", "");
        }
    }
}
