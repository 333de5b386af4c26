/*
 * Starts a payment: it rejects the request if the SDK is not initialized or a required order field
 * is missing, packs the order into a Bundle, then tries an automatic login. A successful login
 * dispatches straight to the pay screen. If login fails with no account, it dispatches to the
 * login-and-pay screen. If login fails with an existing account, a dialog first asks the user to
 * sign in again. Both early rejections go to MuMuPayCallback.onPayFailed and return before any
 * screen opens.
 */
package com.zalnovik.library.core.pay

import android.app.Activity
import android.os.Bundle

import com.zalnovik.library.common.CommonInfoStore
import com.zalnovik.library.core.login.MuMuLoginHandler
import com.zalnovik.library.core.ui.MuMuDispatchActivityApiImpl
import com.zalnovik.library.core.ui.UIParams
import com.zalnovik.library.core.ui.dialog.MuMuCommonDialog
import com.zalnovik.library.exception.MuMuExceptionFactory
import com.zalnovik.library.params.MuMuPayParams
import com.zalnovik.library.utils.MR
import com.zalnovik.library.utils.MuMuLog

internal class MuMuPayImpl {

    fun pay(activity: Activity, payParams: MuMuPayParams) {
        MuMuLog.od("MuMuPayImpl - payParams: $payParams")

        // 校验SDK是否已经初始化完成
        if (!CommonInfoStore.Client.isInitialized()) {
            // Reported through the pay callback rather than thrown, so the caller learns of it
            // only there.
            MuMuPayCallback.onPayFailed(MuMuExceptionFactory.Base.INIT_NOT_COMPLETED)
            return
        }

        // 提取订单信息，包括参数校验
        val cpOrderId = payParams.gameOrderId
        val cpUserId = payParams.gameUserId
        val goodsId = payParams.goodsId
        val goodsName = payParams.goodsName
        val goodsCount = payParams.goodsCount
        val goodsUnit = payParams.goodsUnit
        val goodsCurrency = payParams.goodsCurrency
        val callbackUrl = payParams.payCallbackUrl
        // customData is the only optional field: null becomes an empty string, so it never fails
        // the check below.
        val customData = payParams.payCustomData ?: ""
        // goodsCount and goodsUnit are checked only for null, so zero or negative values pass;
        // text fields must also be non-empty, and after this check all of them are non-null for
        // wrapPay.
        if (cpOrderId.isNullOrEmpty() ||
            cpUserId.isNullOrEmpty() ||
            goodsId.isNullOrEmpty() ||
            goodsName.isNullOrEmpty() ||
            goodsCount == null ||
            goodsUnit == null ||
            goodsCurrency.isNullOrEmpty() ||
            callbackUrl.isNullOrEmpty()
        ) {
            MuMuLog.oe("MuMuPayImpl - payParams missing required fields!")
            MuMuPayCallback.onPayFailed(MuMuExceptionFactory.Pay.ARGUMENTS_INVALID)
            return
        }

        // This one bundle is passed to every dispatch below, so the pay and login-and-pay screens
        // both receive the order fields.
        val bundle = Bundle()
        UIParams.wrapPay(
            bundle,
            cpOrderId,
            cpUserId,
            goodsId,
            goodsName,
            goodsCount,
            goodsUnit,
            goodsCurrency,
            callbackUrl,
            customData
        )

        // 如果已登录，直接进入支付流程；未登录则先执行自动登录流程
        MuMuLoginHandler.autoLogin(
            onSuccess = {
                MuMuLog.od("MuMuPayImpl - autoLogin success, start pay flow")
                // 1001: 支付页面
                MuMuDispatchActivityApiImpl.dispatch(activity, UIParams.Value.Dispatch.PAY, bundle)
            },
            onFailure = { availableAccount ->
                MuMuLog.ow("MuMuPayImpl - autoLogin failed, start login flow before pay")

                if (availableAccount == null) {
                    // 无可用账号，触发SDK登录流程（1002: 登录页面）
                    MuMuLog.od("MuMuPayImpl - no available account, start fresh login")
                    // Same bundle as the pay dispatch, without login data added.
                    MuMuDispatchActivityApiImpl.dispatch(activity, UIParams.Value.Dispatch.LOGIN_AND_PAY, bundle)
                } else {
                    MuMuLog.od("MuMuPayImpl - available account expired, show re-auth dialog for account: ${availableAccount.nickName}")
                    // The dialog gets only a positive handler, which adds the account to the
                    // existing bundle through wrapLogin before dispatching login-and-pay; no other
                    // handler is passed here.
                    MuMuCommonDialog.build(
                        context = activity,
                        message = activity.getString(
                            MR.getIdentifier("string", "mumu_sdk_login_auto_failed_message"),
                            availableAccount.nickName
                        ),
                        positiveText = activity.getString(MR.getIdentifier("string", "mumu_sdk_login_auto_failed_ok")),
                        onPositiveClick = {
                            // 弹窗确认按钮，触发登录流程
                            UIParams.wrapLogin(bundle, true, availableAccount)
                            MuMuDispatchActivityApiImpl.dispatch(activity, UIParams.Value.Dispatch.LOGIN_AND_PAY, bundle)
                        }
                    ).show()
                }
            }
        )
    }

}
