/*
 * Backs a quick-login screen: it deletes a saved account or logs in with one, and each call
 * returns a new MutableLiveData that starts at loading and ends in success or error. An item's
 * account is used directly or mapped from its shared account. loginWithAccount stores its
 * coroutine in mLoginJob and sets accountRequestLogin while the request runs. waitCancelLogin
 * reads mLoginJob, so it must be called after loginWithAccount to cancel that login.
 */
package com.zalnovik.library.core.login.quick

import androidx.lifecycle.MutableLiveData
import com.zalnovik.library.account.MuMuAccountManager
import com.zalnovik.library.account.MuMuAccountShareManager
import com.zalnovik.library.account.MuMuHubAccount
import com.zalnovik.library.base.MuMuBaseViewModel
import com.zalnovik.library.core.track.MuMuTrackHelper
import com.zalnovik.library.core.track.MuMuTrackParamValue
import com.zalnovik.library.db.Repository
import com.zalnovik.library.exception.getDisplayMessage
import com.zalnovik.library.network.NetService
import com.zalnovik.library.network.Resource
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MuMuQuickLoginViewModel : MuMuBaseViewModel() {
    /**
     * Holds only the latest login coroutine. A newer loginWithAccount call overwrites it without
     * cancelling the earlier one.
     */
    private var mLoginJob: Job? = null

    val editMode = MutableLiveData(false)
    val accountRequestLogin = MutableLiveData<MuMuQuickLoginAccountItem>()
    /**
     * Seconds left before the login is cancelled. Each countdown resets it to 10 and lowers it
     * once a second down to 0.
     */
    val cancelLoginTimes = MutableLiveData(10)

    fun deleteAccount(accountItem: MuMuQuickLoginAccountItem) = MutableLiveData<Resource<Any>>().apply {
        value = Resource.loading()
        mUiScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    // If the item has no account and the mapping gives null, !! throws and the
                    // catch reports the error.
                    val account = accountItem.account ?: MuMuAccountShareManager.mapToHubAccount(accountItem.shareAccount)!!
                    Repository.deleteLoginInfo(account)
                    MuMuAccountShareManager.delete(account)
                    // Success is set on Main because the LiveData value setter must run on the
                    // main thread.
                    withContext(Dispatchers.Main) {
                        this@apply.value = Resource.success(null)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                value = Resource.error(e.getDisplayMessage())
            }
        }
    }

    fun loginWithAccount(accountItem: MuMuQuickLoginAccountItem) = MutableLiveData<Resource<MuMuHubAccount>>().apply {
        value = Resource.loading()
        accountRequestLogin.value = accountItem
        mLoginJob = mUiScope.launch {
            try {
                val account = accountItem.account ?: MuMuAccountShareManager.mapToHubAccount(accountItem.shareAccount)!!
                // A missing response or missing data throws through !!, and the catch turns that
                // into a failed login.
                val loginData = NetService.loginGame(account.token).await()?.data!!
                MuMuHubAccount.update(account, loginData)
                MuMuAccountManager.addAccountByQuick(account)
                accountRequestLogin.value = null
                MuMuTrackHelper.trackLoginResult(true, MuMuTrackParamValue.LOGIN_PAGE_QUICK, accountItem.loginType)
                MuMuTrackHelper.trackUserLogin(account)
                value = Resource.success(account)
            } catch (e: Exception) {
                MuMuTrackHelper.trackLoginResult(false, MuMuTrackParamValue.LOGIN_PAGE_QUICK, accountItem.loginType, e)
                e.printStackTrace()
                accountRequestLogin.value = null
                // Cancellation from waitCancelLogin also lands here. It is tracked as a failure
                // and clears accountRequestLogin, but the result stays at loading instead of
                // showing an error.
                if (e !is CancellationException) {
                    value = Resource.error(e.getDisplayMessage())
                }
            }
        }
    }

    // Counts down from 10 seconds, then cancels the running login
    fun waitCancelLogin() {
        mUiScope.launch {
            // Read once the countdown runs, after the login it belongs to has started.
            val loginJob = mLoginJob
            cancelLoginTimes.value = 10
            var times = 10
            while (times > 0) {
                delay(1000)
                times--
                cancelLoginTimes.value = times
            }
            // Only the login running when the countdown began is cancelled, not one started
            // later. If no login was started, nothing happens.
            loginJob?.cancel()
        }
    }
}
