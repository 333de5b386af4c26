/*
 * Pays for the current order with SDK coins, either at once from a stored credential or through a
 * password screen. coinsPay reads the value saved for the current UID, and check accepts it only
 * while its timestamp part is under a day old. In that case orderSDKCoins posts the order, role
 * and hashed password to the createOrder endpoint. Otherwise the pay type is saved and
 * QGSdkCoinsPayActivity is started with request code 10001. Order and role details are read from
 * the shared QGPayManager instance, so they must be set before either path runs.
 */
package com.fenrotec.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenrotec.QGManager;
import com.fenrotec.activity.QGPaySuccessActivity;
import com.fenrotec.activity.QGSdkCoinsPayActivity;
import com.fenrotec.constant.Constant;
import com.fenrotec.manager.DataManager;
import com.fenrotec.manager.QGPayManager;
import com.fenrotec.net.HttpRequest;
import com.fenrotec.net.QGParameter;

public class PDUtils {

    /**
     * Splits on "&&" and reads the second field as an epoch time in milliseconds. It returns true
     * only if fewer than 86,400,000 ms (24 h) have passed: a value saved 3,600,000 ms ago passes,
     * and one saved 90,000,000 ms ago does not. Null or empty input returns false, and any other
     * input must hold at least two fields.
     */
    public static boolean check(String md5) {
        if (!TextUtils.isEmpty(md5)) {
            String[] list = md5.split("&&");
            Long adShowAt = Long.valueOf(list[1]);
            Long time = System.currentTimeMillis() - adShowAt;
            if (time < 24 * 60 * 60 * 1000) {
                return true ;
            }

        }
        return false;
    }

    public static void orderSDKCoins(final Activity activity, final String localPwd) {


        // Field 0 is the stored password, which is passed through QGSdkUtils.getMD5Str before it
        // is sent; the timestamp field is not sent.
        String[] list = localPwd.split("&&");


        String params = new QGParameter(activity)
                .addParameter("uid", QGManager.getUID())
                .addParameter("orderSubject", QGPayManager.getInstance().getOrderInfo().getOrderSubject())
                .addParameter("goodsId", QGPayManager.getInstance().getOrderInfo().getGoodsId())
                .addParameter("productOrderNo", QGPayManager.getInstance().getOrderInfo().getProductOrderId())
                .addParameter("amount", QGPayManager.getInstance().getOrderInfo().getAmount())
                .addParameter("payType", 173)
                .addParameter("tradeType", "")
                .addParameter("password", QGSdkUtils.getMD5Str(list[0]))
                .addParameter("voucherCode", QGPayManager.getInstance().getVoucherCode())
                .addParameter("extrasParams", QGPayManager.getInstance().getOrderInfo().getExtrasParams())
                .addParameter("serverId", QGPayManager.getInstance().getRoleInfo().getServerId())
                .addParameter("serverName", QGPayManager.getInstance().getRoleInfo().getServerName())
                .addParameter("roleId", QGPayManager.getInstance().getRoleInfo().getRoleId())
                .addParameter("roleName", QGPayManager.getInstance().getRoleInfo().getRoleName())
                .addParameter("roleLevel", "" + QGPayManager.getInstance().getRoleInfo().getRoleLevel())
                .create();

        // The anonymous request is given its parameters, POST method and URL by the chained calls
        // after its body, then DataManager runs it, and both callbacks act on the calling
        // activity.
        HttpRequest<String> stringHttpRequest = new HttpRequest<String>() {
            @Override
            public void onSuccess(String data) {
                Intent intent = new Intent();
                intent.putExtra("result", "success");
                intent.setClass(activity, QGPaySuccessActivity.class);
                // On success the calling activity is finished, and QGPaySuccessActivity is started
                // with request code 10009 and the extra "result" set to "success".
                activity.finish();
                activity.startActivityForResult(intent, 10009);

            }

            @Override
            public void onFailed(int code, String message) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        }.addParameter(params)
                .post()
                .setUrl(Constant.HOST + "/v1/auth/createOrder");
        DataManager.getInstance().requestHttp(stringHttpRequest);
    }

    public static void coinsPay(Activity activity, int payType) {
        String md5 = SharedPreferencesUtils.getStringValueFormXML(activity, "pay", QGManager.getUID());

        // A credential stored within the last day skips the password screen and places the order
        // straight away.
        if (PDUtils.check(md5)) {
            orderSDKCoins(activity, md5);
        } else {
            QGSdkUtils.saveString(activity, "payType", String.valueOf(payType));
            activity.startActivityForResult(new Intent(activity, QGSdkCoinsPayActivity.class), 10001);
        }
    }
}
