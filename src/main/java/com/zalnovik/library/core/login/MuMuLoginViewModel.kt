/*
 * Drives the login screen's flows: Google sign-in, email code login and the loading of quick-login
 * accounts. Google sign-in tries the client call through NemuApiServer first and falls back to a
 * browser OAuth flow that polls NetService until the server reports success or failure. Email and
 * Google logins both trade a credential for a hub token, pass that token to loginByToken for the
 * game login, then store the account and record tracking before posting the result. Each public
 * flow runs in a coroutine on mUiScope and reports through LiveData or callbacks, so LiveData
 * observers see loading first and then success or error. emailAddress must hold the address before
 * a code is requested or an email login starts.
 */
package com.zalnovik.library.core.login

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.zalnovik.library.account.MuMuAccountManager
import com.zalnovik.library.account.MuMuAccountShareManager
import com.zalnovik.library.account.MuMuHubAccount
import com.zalnovik.library.base.MuMuBaseViewModel
import com.zalnovik.library.common.json.jsonLoads
import com.zalnovik.library.core.login.google.GoogleAuthResult
import com.zalnovik.library.core.login.quick.MuMuQuickLoginAccountItem
import com.zalnovik.library.core.track.MuMuTrackHelper
import com.zalnovik.library.core.track.MuMuTrackParamValue
import com.zalnovik.library.db.Repository
import com.zalnovik.library.exception.getDisplayMessage
import com.zalnovik.library.nemu.NemuApiServer
import com.zalnovik.library.network.NetService
import com.zalnovik.library.network.Resource
import com.zalnovik.library.network.reponse.GameLoginData
import com.zalnovik.library.utils.MuMuLog
import com.zalnovik.library.utils.MuMuUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MuMuLoginViewModel : MuMuBaseViewModel() {

    val googleAccount = MutableLiveData<String>().apply { value = "" }

    /**
     * Read by requestEmailVerificationCode and loginByEmail; a null value is sent as an empty
     * string.
     */
    val emailAddress = MutableLiveData<String>().apply { value = "" }

    val accountListItems = mutableListOf<MuMuQuickLoginAccountItem>()

    var quickLogin: Boolean = false

    /**
     * Logs into the game with a hub token and returns its login data. A null response or null data
     * throws a NullPointerException from !!, which is reported to MuMuLoginCallback.onLoginFailed
     * and rethrown, as network errors are, so the calling flow also tracks the failure and posts
     * an error.
     */
    suspend fun loginByToken(token: String): GameLoginData {
        try {
            return NetService.loginGame(token).await()?.data!!
        } catch (e: Exception) {
            MuMuLoginCallback.onLoginFailed(e)
            throw e
        }
    }

    /**
     * 请求 Google 登录结果
     */
    private var mGoogleWebRequestJob: Job? = null

    /**
     * Cancels only the latest browser polling job, since each googleAuthByWeb call overwrites
     * mGoogleWebRequestJob. The cancellation surfaces at delay or await as a
     * CancellationException, which the catch there treats like any Exception, so failureCallback
     * runs.
     */
    fun cancelGoogleWebRequest() {
        mGoogleWebRequestJob?.cancel()
    }

    fun googleAuth(
        activity: Activity,
        successCallback: (String?) -> Unit,
        cancelCallback: () -> Unit,
        failureCallback: () -> Unit
    ) {
        // The client attempt's failure path starts the web flow, so failureCallback runs only
        // after both fail; a cancel from the client ends here without trying the web.
        googleAuthByClient(activity, successCallback, cancelCallback) {
            googleAuthByWeb(activity, successCallback, cancelCallback, failureCallback)
        }
    }

    fun googleAuthByClient(
        activity: Activity,
        successCallback: (String?) -> Unit,
        cancelCallback: () -> Unit,
        failureCallback: () -> Unit,
    ) {
        mUiScope.launch {
            try {
                NemuApiServer.authByGoogle(
                    activity,
                    { response ->
                        MuMuLog.d("googleAuthByClient request response: $response")
                        mUiScope.launch {
                            // The response is turned into text and parsed as GoogleAuthResult, and
                            // a null parse throws from !!. A missing token becomes an empty
                            // string. Success is checked before cancel, so any result that is
                            // neither counts as a failure.
                            val result =
                                response.toString().jsonLoads<GoogleAuthResult>()!!
                            val token = result.token ?: ""
                            if (result.isSuccess()) {
                                successCallback(token)
                            } else if (result.isCancel()) {
                                cancelCallback()
                            } else {
                                MuMuLog.e("googleAuthByClient failed: auth result is $result")
                                failureCallback()
                            }
                        }
                    },
                    {
                        MuMuLog.e("googleAuthByClient failed: NemuApiServer called failure $it")
                        mUiScope.launch {
                            failureCallback()
                        }
                    })
            } catch (e: Exception) {
                // Covers only exceptions thrown while starting authByGoogle; its callbacks run
                // later in their own coroutines.
                MuMuLog.e("googleAuthByClient failed: catch exception ${e.message}")
                e.printStackTrace()
                failureCallback()
            }
        }
    }

    fun googleAuthByWeb(
        activity: Activity,
        successCallback: (String?) -> Unit,
        cancelCallback: () -> Unit,
        failureCallback: () -> Unit,
    ) {
        // The job is kept so cancelGoogleWebRequest can stop it. The browser opens on the main
        // dispatcher, and oauthState ties each poll to this request.
        mGoogleWebRequestJob = mUiScope.launch {
            try {
                val response = NetService.getOAuthURL().await()
                val info = response?.data!!
                val oauthUrl = info.oauthUrl
                val oauthState = info.oauthState
                withContext(Dispatchers.Main) {
                    MuMuUtils.openBrowser(activity, oauthUrl)
                }

                var pollCount = 0
                var loginSuccess = false
                var loginFailed = false
                var token = ""

                val defaultPollDelayMs = 1000L
                val maxPollDelayMs = 5000L

                var delayTime = defaultPollDelayMs

                // poll the OAuth state until the login finishes or fails, slowing down after 20 tries
                while (!loginSuccess && !loginFailed) {
                    // pollCount is checked before it is incremented, so polls 1 to 21 each wait
                    // 1000 ms and poll 22 onward waits 5000 ms; about 21 s pass before the slower
                    // rate starts.
                    if (pollCount > 20) {
                        delayTime = maxPollDelayMs
                    }
                    delay(delayTime)
                    pollCount++
                    val result = NetService.queryOAuthResult(oauthState).await()
                    // A waiting response loops again, a failed one ends the loop as a failure, and
                    // any other state counts as success and keeps its token. Null data throws and
                    // lands in the catch.
                    result?.data!!.let { response ->
                        if (response.isWaiting()) {
                            return@let
                        }
                        if (response.isFailed()) {
                            loginFailed = true
                            return@let
                        }
                        loginSuccess = true
                        token = response.token
                    }
                }
                // Only one of the two flags can be set when the loop ends, so exactly one callback
                // is chosen.
                if (loginFailed) {
                    failureCallback()
                } else {
                    successCallback(token)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                failureCallback()
            }
        }
    }

    /**
     * Merges stored logins with accounts from MuMuAccountShareManager, matched by uid, into one
     * list posted as success; any error posts its display message instead. The returned LiveData
     * already holds loading.
     */
    fun loadAccountsData(): MutableLiveData<Resource<List<MuMuQuickLoginAccountItem>>> {
        val data = MutableLiveData<Resource<List<MuMuQuickLoginAccountItem>>>()
        data.value = Resource.loading()
        mUiScope.launch {
            try {
                val localAccounts = Repository.getAllLoginInfo()
                val remoteAccounts = MuMuAccountShareManager.queryAll()
                val items = mutableListOf<MuMuQuickLoginAccountItem>()

                // First pass: local accounts with no remote match go at the front.
                localAccounts.forEach { localAccount ->
                    val remoteAccount = remoteAccounts.find { it.uid == localAccount?.uid }
                    if (remoteAccount == null) {
                        MuMuLog.d("loadAccountsData add local only account $localAccount")
                        items.add(MuMuQuickLoginAccountItem(localAccount))
                    }
                }

                // Second pass follows the remote order and prefers the local record when one
                // shares the uid. Example: local [A, B] and remote [B, C] give [A, B from local, C
                // from remote], each uid once as long as neither list repeats a uid.
                remoteAccounts.forEach { remoteAccount ->
                    MuMuLog.d("loadAccountsData remote account $remoteAccount")
                    val localAccount = localAccounts.find { it?.uid == remoteAccount.uid }
                    if (localAccount != null) {
                        MuMuLog.d("loadAccountsData found local account for remote account $remoteAccount")
                        items.add(MuMuQuickLoginAccountItem(localAccount))
                    } else {
                        MuMuLog.d("loadAccountsData no local account for remote account $remoteAccount")
                        items.add(MuMuQuickLoginAccountItem(null, remoteAccount))
                    }
                }

                data.value = Resource.success(items)
            } catch (e: Exception) {
                e.printStackTrace()
                data.value = Resource.error(e.getDisplayMessage())
            }
        }
        return data
    }

    /**
     * Returns LiveData already set to loading. The steps run in order: code login, game login
     * through loginByToken, saving the account with the email, tracking, then success. A failure
     * at any step skips the rest, is tracked with its exception and posts an error, so the account
     * is stored only after the game login succeeds.
     */
    fun loginByEmail(code: String): MutableLiveData<Resource<MuMuHubAccount>> {
        val loginResult = MutableLiveData<Resource<MuMuHubAccount>>().apply {
            value = Resource.loading()
        }

        mUiScope.launch {
            try {
                val email = emailAddress.value ?: ""
                val response = NetService.loginByEmail(email, code).await()
                val responseData = response?.data!!

                // use token to login game，拿到 token 后登录游戏服务
                val loginResponse = loginByToken(responseData.token)
                // create user login account instance
                val user = MuMuHubAccount.obtain(responseData, loginResponse)

                MuMuAccountManager.addAccountByEmail(user, email)

                MuMuTrackHelper.trackLoginResult(
                    true,
                    MuMuTrackParamValue.LOGIN_PAGE_HOME,
                    MuMuHubAccount.LoginType.EMAIL
                )

                MuMuTrackHelper.trackUserLogin(user)

                loginResult.value = Resource.success(user)
            } catch (e: Exception) {
                MuMuTrackHelper.trackLoginResult(
                    false,
                    MuMuTrackParamValue.LOGIN_PAGE_HOME,
                    MuMuHubAccount.LoginType.EMAIL,
                    e
                )
                loginResult.value = Resource.error(e.getDisplayMessage())
            }
        }
        return loginResult
    }

    /**
     * Same sequence as loginByEmail, but the account is saved with the Google email the server
     * returns and tracked as a GOOGLE login.
     */
    fun loginByGoogleToken(googleToken: String): MutableLiveData<Resource<MuMuHubAccount>> {
        val loginResult = MutableLiveData<Resource<MuMuHubAccount>>().apply {
            value = Resource.loading()
        }
        mUiScope.launch {
            try {
                val response = NetService.loginByGoogleToken(googleToken).await()
                val responseData = response?.data!!
                // use token to login game，拿到 token 后登录游戏服务
                val loginResponse = loginByToken(responseData.token)
                // create user login account instance
                val user = MuMuHubAccount.obtain(responseData, loginResponse)

                MuMuAccountManager.addAccountByGoogle(user, responseData.googleEmail)

                MuMuTrackHelper.trackLoginResult(
                    true,
                    MuMuTrackParamValue.LOGIN_PAGE_HOME,
                    MuMuHubAccount.LoginType.GOOGLE
                )

                MuMuTrackHelper.trackUserLogin(user)

                loginResult.value = Resource.success(user)
            } catch (e: Exception) {
                MuMuTrackHelper.trackLoginResult(
                    false,
                    MuMuTrackParamValue.LOGIN_PAGE_HOME,
                    MuMuHubAccount.LoginType.GOOGLE,
                    e
                )
                loginResult.value = Resource.error(e.getDisplayMessage())
            }
        }
        return loginResult
    }

    /**
     * Sends a code to the address in emailAddress. The raw response becomes the success payload,
     * and both outcomes are tracked before the LiveData is updated.
     */
    fun requestEmailVerificationCode(): MutableLiveData<Resource<Any>> {
        val result = MutableLiveData<Resource<Any>>().apply { value = Resource.loading() }
        mUiScope.launch {
            try {
                val email = emailAddress.value ?: ""
                val data = NetService.requestEmailCode(email).await()

                MuMuTrackHelper.trackEmailCodeSend(
                    true
                )
                result.value = Resource.success(data)
            } catch (e: Exception) {
                MuMuTrackHelper.trackEmailCodeSend(
                    false,
                    e
                )
                e.printStackTrace()
                result.value = Resource.error(e.getDisplayMessage())
            }
        }
        return result
    }
}
