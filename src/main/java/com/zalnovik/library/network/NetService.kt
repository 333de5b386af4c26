/*
 * Exposes the app's server calls as one singleton, each a thin wrapper over one of two lazily
 * built NetClient proxies: ServerApi for the SDK server and UCApi for the user center. A wrapper
 * either returns a Deferred through asDeferred or hands a MuMuHttpCallback to subscribe. Some
 * wrappers fill in arguments from shared state first: the device model and OS release, the uuid
 * from CommonInfoStore.Rom, and the host device id from MuMuPrefs. Both base URLs are read once on
 * first use, so the system property must be set before the first call.
 */
package com.zalnovik.library.network

import android.os.Build
import android.text.TextUtils
import com.zalnovik.library.common.CommonInfoStore
import com.zalnovik.library.common.Const
import com.zalnovik.library.db.prefs.MuMuPrefs
import com.zalnovik.library.network.client.MuMuHttpCallback
import com.zalnovik.library.network.client.NetClient
import com.zalnovik.library.network.client.UrlConnectionClient
import com.zalnovik.library.network.client.asDeferred
import com.zalnovik.library.network.reponse.CheckUpdateResponse
import com.zalnovik.library.network.reponse.DefaultResponse
import com.zalnovik.library.network.reponse.DeviceInitResponse
import com.zalnovik.library.network.reponse.GameConfigResponse
import com.zalnovik.library.network.reponse.GameLoginResponse
import com.zalnovik.library.network.reponse.HubLoginResponse
import com.zalnovik.library.network.reponse.OAuthQueryResponse
import com.zalnovik.library.network.reponse.OAuthReqResponse
import com.zalnovik.library.network.reponse.OrderCreateResponse
import com.zalnovik.library.network.reponse.TokenAuthResponse
import com.zalnovik.library.network.reponse.WebTicketResponse
import kotlinx.coroutines.Deferred

object NetService {

    /**
     * A run may point both backends at another server with this Java system property.
     */
    const val SERVER_URL_PROPERTY = "zalnovik.server.url"

    /**
     * Resolved on first access and then cached. The system property wins over Const.DEBUG, and
     * setting it after this point has no effect.
     */
    val baseUrl: String by lazy {
        System.getProperty(SERVER_URL_PROPERTY) ?: if (Const.DEBUG) "https://sdk-server-test.example" else "https://sdk-server.example"
    }

    /**
     * Follows the same rule as baseUrl and reads the same property, so an override sends both
     * server and user-center calls to one host.
     */
    val ucUrl: String by lazy {
        System.getProperty(SERVER_URL_PROPERTY) ?: if (Const.DEBUG) "https://user-center-test.example" else "https://user-center.example"
    }

    /**
     * Built on the first call to any ServerApi wrapper. Reading baseUrl here fixes the host for
     * the rest of the process.
     */
    private val mBaseClient : ServerApi by lazy {
        NetClient.Builder()
            .baseUrl(baseUrl)
            .addHttpClient(UrlConnectionClient())
            .build()
            .create(ServerApi::class.java)
    }

    /**
     * Works like mBaseClient but serves UCApi on ucUrl, and each client gets its own
     * UrlConnectionClient.
     */
    private val mUCClient: UCApi by lazy {
        NetClient.Builder()
            .baseUrl(ucUrl)
            .addHttpClient(UrlConnectionClient())
            .build()
            .create(UCApi::class.java)
    }


    /**
     * Replaces null or empty input with "Unknown", so each part of the device string is non-empty.
     * The !! cannot throw, because isEmpty returns true for null.
     */
    private fun getDeviceMsg(msg : String?) : String {
        if (TextUtils.isEmpty(msg)) {
            return "Unknown"
        }

        return msg!!
    }

    fun checkUpdate(packageName : String, versionCode : Int) : Deferred<CheckUpdateResponse> {
        return mBaseClient.checkGameUpdate(packageName, versionCode).asDeferred()
    }

    fun initDevice(callback : MuMuHttpCallback<DeviceInitResponse>) {
        // For example, model "Pixel 7" and release "14" give "Pixel 7;14", and an empty model
        // gives "Unknown;14".
        val deviceMsg = getDeviceMsg(Build.MODEL) + ";" + getDeviceMsg(Build.VERSION.RELEASE)
        val uuid      = CommonInfoStore.Rom.uuid

        mBaseClient.initDevice(deviceMsg, uuid).subscribe(callback)
    }

    fun reportCPUserId(cpUserId : String, callback : MuMuHttpCallback<DefaultResponse>) {
        mBaseClient.reportCPUserId(cpUserId).subscribe(callback)
    }

    fun loadGameConfig(gamePackageName : String, gameVersionCode: Int, callback: MuMuHttpCallback<GameConfigResponse>) {
        mBaseClient.gameConfig(gamePackageName, gameVersionCode).subscribe(callback)
    }

    fun getWebTicket(): Deferred<WebTicketResponse> {
        return mBaseClient.getWebTicket().asDeferred()
    }

    /**
     * The cp uid header comes from ServerApi's default, which reads
     * CommonInfoStore.Account.cpUserId at call time, so that value must already be set.
     */
    fun loginGame(token : String): Deferred<GameLoginResponse> {
        return mBaseClient.gameLogin(token).asDeferred()
    }

    /**
     * Puts the token in the Authorization header as given, and sends the host device id and the
     * fixed project key "platform" as target_* form fields.
     */
    fun authToken(token: String, callback: MuMuHttpCallback<TokenAuthResponse>) {
        val sourceDeviceId = MuMuPrefs.getInstance().hostDeviceId.get()
        mUCClient.authByToken(token, sourceDeviceId, "platform").subscribe(callback)
    }

    /**
     * Sends the same device id and project key as authToken, but as source_* form fields, with the
     * token in the form body instead of a header.
     */
    fun authByOtherToken(hostToken : String) : Deferred<TokenAuthResponse> {
        val hostDeviceId = MuMuPrefs.getInstance().hostDeviceId.get()
        return mUCClient.authByOtherToken(hostToken, hostDeviceId, "platform").asDeferred()
    }

    /**
     * Typed as Deferred<Any> although UCApi returns DefaultResponse, so callers must cast to read
     * its fields. email_type, scene_type and template_id take UCApi's defaults of 0, 0 and 3.
     */
    fun requestEmailCode(emailAddress : String) : Deferred<Any> {
        return mUCClient.requestEmailCode(emailAddress).asDeferred()
    }

    fun loginByEmail(emailAddress : String, code : String) : Deferred<HubLoginResponse> {
        return mUCClient.loginByEmail(emailAddress, code).asDeferred()
    }

    fun loginByGoogleToken(googleToken : String) : Deferred<HubLoginResponse> {
        return mUCClient.loginByGoogleToken(googleToken).asDeferred()
    }

    /**
     * This call and queryOAuthResult both rely on UCApi's provider default of "google", which
     * keeps the two steps on the same provider.
     */
    fun getOAuthURL() : Deferred<OAuthReqResponse> {
        return mUCClient.getOAuthURL().asDeferred()
    }

    fun queryOAuthResult(oauthState: String) : Deferred<OAuthQueryResponse> {
        return mUCClient.queryOAuthStatus(oauthState).asDeferred()
    }

    /**
     * Arguments are passed in the same order ServerApi.createOrder declares them. Several are
     * Strings, so swapping two here would compile and silently send the wrong fields.
     */
    fun createOrder(cpOrderId : String, cpUserId : String, goodsId: String,
                    goodsName : String, goodsCount : Int, goodsUnit : Long,
                    goodsCurrency: String, callbackUrl : String, customData: String) : Deferred<OrderCreateResponse> {
        return mBaseClient.createOrder(cpOrderId, cpUserId, goodsId, goodsName,
            goodsCount, goodsUnit, goodsCurrency, callbackUrl, customData).asDeferred()
    }
}
