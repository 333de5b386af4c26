/*
 * Turns every login outcome into one call to MuMuApiCallbackHandler.onLogin. Success passes code
 * 0, an empty message and the account. Failure passes an error code and message with a null
 * account.
 */
package com.zalnovik.library.core.login

import com.zalnovik.library.account.ZalnoVikAccount
import com.zalnovik.library.api.MuMuApiCallbackHandler
import com.zalnovik.library.exception.MuMuException
import com.zalnovik.library.exception.MuMuExceptionFactory
import com.zalnovik.library.utils.MuMuLog

/**
 * 登录回调分发器
 *
 * 将登录成功/失败结果统一转换后通过 [MuMuApiCallbackHandler] 回调业务层。
 */
internal object MuMuLoginCallback {

    /**
     * 登录失败回调
     *
     * @param e 失败异常；若为 [MuMuException] 则直接透传 code/message，
     *          否则统一映射为 [MuMuExceptionFactory.Base.INTERNAL].
     */
    fun onLoginFailed(e: Exception) {
        MuMuLog.oe("MuMuLoginCallback - onLoginFailed: ${e.message}")
        // An exception that is not a MuMuException is reduced to the INTERNAL code and message, so
        // its own message shows only in the log line above.
        val error = if (e is MuMuException) {
            e
        } else {
            MuMuExceptionFactory.Base.INTERNAL
        }

        // A null message is replaced by an empty string, so the callback always receives a
        // non-null message.
        MuMuApiCallbackHandler.onLogin(error.code, error.message ?: "", null)
    }

    /**
     * 登录成功回调
     *
     * @param account 登录成功的 [ZalnoVikAccount]
     */
    fun onLoginSuccess(account: ZalnoVikAccount) {
        MuMuLog.d("MuMuLoginCallback - onLoginSuccess uid=${account.uid}")
        MuMuApiCallbackHandler.onLogin(
            0,
            "",
            account
        )
    }
}
