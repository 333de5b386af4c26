/*
 * Starts login for the caller. It refuses to run before SDK initialisation, opens the full login
 * screen when autoLogin is explicitly false, and otherwise tries automatic login first. A failed
 * automatic login falls back to the full screen when no account was found, or to quick login for
 * the tried account.
 */
package com.zalnovik.library.core.login

import android.app.Activity
import com.zalnovik.library.common.CommonInfoStore
import com.zalnovik.library.exception.MuMuExceptionFactory
import com.zalnovik.library.params.MuMuLoginParams
import com.zalnovik.library.utils.MuMuLog

/**
 * 登录功能实现类
 *
 * 负责处理 SDK 的登录逻辑，包括：
 * 1. 初始化状态检查
 * 2. 自动登录流程处理
 * 3. 登录界面调起
 */
class MuMuLoginImpl  {

    /**
     * 执行登录流程
     *
     * @param activity Activity上下文，用于显示登录界面
     * @param params 登录参数配置
     */
    fun login(activity: Activity, params: MuMuLoginParams) {
        MuMuLog.od("MuMuLoginImpl - loginParams: $params")
        // 1. 检查SDK初始化状态
        if (!CommonInfoStore.Client.isInitialized()) {
            // Reports INIT_NOT_COMPLETED through MuMuLoginCallback and returns without opening any
            // screen.
            MuMuLoginCallback.onLoginFailed(MuMuExceptionFactory.Base.INIT_NOT_COMPLETED)
            return
        }

        // autoLogin 显式为 false 时直接调起登录界面
        if (params.autoLogin != null && !params.autoLogin!!) {
            // Only an explicit false reaches here; both null and true go on to autoLogin.
            MuMuLoginHandler.newLogin(activity)
            return
        }

        // 执行自动登录逻辑
        // 1.失败，则根据用户是否有登陆账号进行对应的登陆状态触发。
        // 2.成功，仅记录日志
        MuMuLoginHandler.autoLogin(
            onSuccess = {
                MuMuLog.od("MuMuLoginImpl - autoLogin success")
            },
            onFailure = { triedAccount ->
                MuMuLog.ow("MuMuLoginImpl - autoLogin failed, start login flow")
                if (triedAccount == null) {
                    // A null account means no usable account was found, or the chosen one had an
                    // empty token.
                    MuMuLoginHandler.newLogin(activity)
                } else {
                    // This account was sent to the server and validation failed, so the login
                    // screen opens in quick mode for it.
                    MuMuLoginHandler.quickLogin(activity, triedAccount)
                }

            }
        )

    }


}
