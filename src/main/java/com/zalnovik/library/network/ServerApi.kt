/*
 * Declares the SDK server endpoints as annotated methods that NetClient.create turns into a
 * ServerApi instance, with parameters bound by their Query, Form or Header annotations. Each
 * method returns an Observable, which NetService either converts with asDeferred or subscribes
 * with a callback.
 */
package com.zalnovik.library.network

import com.zalnovik.library.common.CommonInfoStore
import com.zalnovik.library.network.annotation.Form
import com.zalnovik.library.network.annotation.GET
import com.zalnovik.library.network.annotation.Header
import com.zalnovik.library.network.annotation.POST
import com.zalnovik.library.network.annotation.Query
import com.zalnovik.library.network.client.Observable
import com.zalnovik.library.network.reponse.CheckUpdateResponse
import com.zalnovik.library.network.reponse.DefaultResponse
import com.zalnovik.library.network.reponse.DeviceInitResponse
import com.zalnovik.library.network.reponse.GameConfigResponse
import com.zalnovik.library.network.reponse.GameLoginResponse
import com.zalnovik.library.network.reponse.OrderCreateResponse
import com.zalnovik.library.network.reponse.WebTicketResponse

interface ServerApi {
    /**
     * Takes the same pkg_name and game_version_code pair as gameConfig.
     */
    @GET("/api/v2/game/check_update")
    fun checkGameUpdate(@Query("pkg_name") packageName: String,
                        @Query("game_version_code") versionCode: Int) : Observable<CheckUpdateResponse>

    @POST("/api/v2/device_init")
    fun initDevice(@Form("device_info") deviceInfo : String,
                   @Form("player_uuid") playerUuid : String
    ) : Observable<DeviceInitResponse>

    @POST("/api/v2/login/cp/report")
    fun reportCPUserId(@Form("cp_user_id") cpUserId: String) : Observable<DefaultResponse>

    @GET("/api/v2/game/config")
    fun gameConfig(@Query("pkg_name") packageName : String,
                   @Query("game_version_code") versionCode: Int) : Observable<GameConfigResponse>

    @POST("/api/v2/login/get_web_ticket")
    fun getWebTicket(): Observable<WebTicketResponse>

    /**
     * Sends the token as the Authorization value exactly as passed. The cp uid default is read
     * from CommonInfoStore each time the call is made, and NetService never overrides it.
     */
    @POST("/api/v2/game/user/login")
    fun gameLogin(@Header("Authorization") token: String,
                  @Header("X-Param-Client-cp-uid") cpUserId : String = CommonInfoStore.Account.cpUserId) : Observable<GameLoginResponse>

    /**
     * All nine form fields are required and have no defaults. The price field is a Long, so it is
     * sent as a whole number.
     */
    @POST("/api/v2/sdk/order/create")
    fun createOrder( @Form("cp_order_id"            ) cpOrderId : String,
                     @Form("cp_user_id"             ) cpUserId  : String,
                     @Form("goods_id"               ) goodsId   : String,
                     @Form("goods_name"             ) goodsName : String,
                     @Form("goods_count"            ) goodsCount: Int,
                     @Form("goods_unit_price_minor" ) goodsUnit : Long,
                     @Form("goods_currency"         ) goodsCurrency: String,
                     @Form("callback_url"           ) callbackUrl    : String,
                     @Form("custom_data"            ) customData : String) : Observable<OrderCreateResponse>
}
