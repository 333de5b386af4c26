/*
 * Runs automatic login on an IO coroutine scope and opens the login screen through
 * MuMuDispatchActivityApiImpl. autoLogin picks a stored or shared account and validates its token
 * with NetService.loginGame. On success it records tracking, updates and stores the account, then
 * calls onSuccess; on failure it calls onFailure. newLogin and quickLogin only dispatch the LOGIN
 * screen, and quickLogin also passes the account in a Bundle. All autoLogin calls share the
 * object's single scope, so overlapping calls run side by side.
 */
package com.zalnovik.library.core.login

import android.app.Activity
import android.os.Bundle
import com.zalnovik.library.account.MuMuAccountManager
import com.zalnovik.library.account.MuMuAccountShareManager
import com.zalnovik.library.account.MuMuHubAccount
import com.zalnovik.library.core.track.MuMuTrackHelper
import com.zalnovik.library.core.track.MuMuTrackParamValue
import com.zalnovik.library.core.ui.MuMuDispatchActivityApiImpl
import com.zalnovik.library.core.ui.UIParams
import com.zalnovik.library.db.Repository
import com.zalnovik.library.network.NetService
import com.zalnovik.library.utils.MuMuLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 登录流程处理器
 */
internal object MuMuLoginHandler {

    private val job = Job()
    /**
     * The IO dispatcher keeps the database and network work of autoLogin off the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.IO + job)

    /**
     * 执行自动登录至子线程中执行，不影响主线程UI显示状态
     *
     * 流程：
     * 1. 检查本地登录信息
     * 2. 若存在历史登录信息，调用游戏登录接口
     * 3. 若无可用账号或登录失败，回调 onFailure
     *
     * @param onSuccess 登录成功回调（在主线程中执行）
     * @param onFailure 登录失败回调，参数为尝试登录的账号，无可用账号时为 null
     */
    fun autoLogin(
        onSuccess: () -> Unit,
        onFailure: (triedAccount: MuMuHubAccount?) -> Unit
    ) {
        // 自动登录
        scope.launch {
            // This stays null only when neither the local store nor the shared accounts yield an
            // account, and that decides whether onFailure receives null.
            var loginRequestAccount: MuMuHubAccount? = null

            // 1，从本地数据中获取登录信息
            val localAccounts = Repository.getAllLoginInfo()
            MuMuLog.d(" MuMuLoginHandler autoLogin localAccounts=$localAccounts")

            // 2. 选取待登录账号：本地无记录时使用共享账号
            if (localAccounts.isNotEmpty()) {
                val priorLoginInfo = Repository.getPriorLoginInfo()
                // The prior login record wins, and otherwise the first local record is used. For
                // example, records [A, B] with no prior record select A.
                loginRequestAccount = priorLoginInfo ?: localAccounts.firstOrNull()
            } else {

                // Shared accounts are consulted only when the local store is empty. With an empty
                // share list as well, mapToHubAccount receives null.
                val sharedAccounts = MuMuAccountShareManager.queryAll()
                loginRequestAccount = MuMuAccountShareManager.mapToHubAccount(sharedAccounts.firstOrNull())

            }

            // 3. 检查是否存在可用的登录信息
            if (loginRequestAccount == null || loginRequestAccount.token.isEmpty()) {
                // An account with an empty token counts as unusable, so no request is sent and
                // onFailure gets null instead of the account.
                MuMuLog.w("MuMuLoginHandler autoLogin no prior account")
                // 无可用账号，直接回调 onFailure
                onFailure(null)
                return@launch
            }

            // 4. 调用游戏登录接口校验账号
            try {
                // A null response or null data throws from !!, which the catch below handles like
                // a network error, ending in onFailure with this account.
                val accountInfoResult = NetService.loginGame(loginRequestAccount.token)
                    .await()
                    ?.data!!

                MuMuTrackHelper.trackLoginResult(
                    true,
                    MuMuTrackParamValue.LOGIN_PAGE_AUTO,
                    loginRequestAccount.loginType
                )
                MuMuTrackHelper.trackUserLogin(loginRequestAccount)
                // 自动登录
                MuMuHubAccount.update(loginRequestAccount, accountInfoResult)
                // The account is refreshed with the server result before it is added as a
                // quick-login account, so the stored entry carries the new data.
                MuMuAccountManager.addAccountByQuick(loginRequestAccount)
                MuMuLog.d("MuMuLoginHandler autoLogin success uid=${loginRequestAccount.uid}")
                // onSuccess runs on the main thread only after tracking and account storage have
                // finished.
                withContext(Dispatchers.Main) {
                    onSuccess.invoke()
                }
            } catch (e: Exception) {
                MuMuTrackHelper.trackLoginResult(
                    false,
                    MuMuTrackParamValue.LOGIN_PAGE_AUTO,
                    loginRequestAccount.loginType,
                    e
                )
                e.printStackTrace()
                MuMuLog.e("MuMuLoginHandler autoLogin failed uid=${loginRequestAccount.uid}")
                withContext(Dispatchers.Main) {
                    // Handing back the tried account lets the caller open quick login for it
                    // rather than an empty login screen.
                    onFailure.invoke(loginRequestAccount)
                }
            }
        }
    }

    /**
     * 初始用户登录界面调用
     *
     * @param activity 当前Activity上下文，用于调起登录界面
     */
    fun newLogin(activity: Activity) {

        MuMuDispatchActivityApiImpl.dispatch(activity, UIParams.Value.Dispatch.LOGIN)

    }

    /**
     * 快速登录界面调用
     *
     * @param activity 当前Activity上下文，用于调起登录界面
     */
    fun quickLogin(activity: Activity, hubAccount: MuMuHubAccount) {

        val bundle = Bundle()
        // The true flag and the account are packed into the bundle by UIParams.wrapLogin, and the
        // LOGIN screen reads them from there.
        UIParams.wrapLogin(bundle, true, hubAccount)
        MuMuDispatchActivityApiImpl.dispatch(activity, UIParams.Value.Dispatch.LOGIN, bundle)
    }
}
