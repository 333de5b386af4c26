/*
 * Declares the user-center endpoints that NetService reaches through mUCClient: token exchange,
 * email-code login, Google token login and an OAuth URL and state pair. Several parameters carry
 * defaults that NetService never overrides, so the defaults written here are what the server
 * receives.
 */
package com.zalnovik.library.network

import com.zalnovik.library.network.annotation.Form
import com.zalnovik.library.network.annotation.Header
import com.zalnovik.library.network.annotation.POST
import com.zalnovik.library.network.client.Observable
import com.zalnovik.library.network.reponse.DefaultResponse
import com.zalnovik.library.network.reponse.HubLoginResponse
import com.zalnovik.library.network.reponse.OAuthQueryResponse
import com.zalnovik.library.network.reponse.OAuthReqResponse
import com.zalnovik.library.network.reponse.TokenAuthResponse

interface UCApi {
    /**
     * Sends the token in the form body as source_token, whereas authByToken sends it in the
     * Authorization header.
     */
    @POST("/api/v1/auth/by_other_token")
    fun authByOtherToken(@Form( "source_token" ) token : String,
                         @Form( "source_device_id"  ) sourceDeviceId : String,
                         @Form( "source_project_key"  ) sourceProjectKey : String
    )                                             : Observable<TokenAuthResponse>

    /**
     * Takes the same device id and project key values as authByOtherToken, but sends them under
     * target_* field names.
     */
    @POST("/api/v1/auth/by_token")
    fun authByToken(     @Header( "Authorization" )token: String,
                         @Form( "target_device_id"  ) targetDeviceId : String,
                         @Form( "target_project_key"  ) targetProjectKey : String
    )                                             : Observable<TokenAuthResponse>

    /**
     * NetService.requestEmailCode passes only the address, so these three integer defaults go out
     * on every call, and changing one changes the request for all callers.
     */
    @POST("/api/v1/security/send_email_code")
    fun requestEmailCode( @Form( "address" )  emailAddress: String,
                          @Form( "email_type"        )  emailType: Int = 0,
                          @Form( "scene_type" )  sceneType : Int = 0,
                          @Form("template_id")                          templateId: Int = 3)               : Observable<DefaultResponse>


    /**
     * scene_type defaults to 0, the same as in requestEmailCode, and the code is forwarded
     * unchanged.
     */
    @POST("/api/v1/login/login_by_email")
    fun loginByEmail(    @Form( "address" ) emailAddress : String,
                         @Form( "code" ) code : String,
                         @Form( "scene_type" ) sceneType : Int = 0)
                                                : Observable<HubLoginResponse>

    @POST("/api/v1/login/login_by_google_token")
    fun loginByGoogleToken(@Form("id_token") googleToken : String,
                           @Form("scene_type") sceneType: Int = 0)
                                                : Observable<HubLoginResponse>

    /**
     * The provider default "google" matches queryOAuthStatus, so changing only one of them would
     * pair a URL and a status query for different providers.
     */
    @POST("/api/v1/auth/create_auth_url")
    fun getOAuthURL(@Form("provider") provider : String = "google") : Observable<OAuthReqResponse>

    @POST("/api/v1/auth/query_auth_status")
    fun queryOAuthStatus(@Form("state")     state  : String,
                         @Form("provider")  provider: String = "google"
    )                                           : Observable<OAuthQueryResponse>

}
