/*
 * Builds the client headers for a request and signs them. getHeaders fills in the common headers
 * and signs them together with the request's own headers. It returns only the common headers plus
 * the signature.
 */
package com.zalnovik.library.network.client

import com.zalnovik.library.common.CommonInfoStore
import com.zalnovik.library.utils.DeviceUtils
import com.zalnovik.library.utils.SignUtil
import java.net.HttpURLConnection

/**
 * The common client headers sent with every request, plus a signature over method, path, headers
 * and body.
 */
object HeadersInterceptor {

    const val HEADER_DEVICE_ID = "X-Param-Client-device-id"
    const val HEADER_APP_ID = "X-Param-Client-app-id"
    const val HEADER_PKG_NAME = "X-Param-Client-pkg-name"
    const val HEADER_SDK_VERSION = "X-Param-Client-sdk-version"
    const val HEADER_SIGN = "X-Param-Sign"

    /**
     * Values are read from CommonInfoStore on each call, so they follow any change to the prefs or
     * the device info.
     */
    fun putCommonHeaders(headers: MutableMap<String, String>) {
        val client = CommonInfoStore.Client
        val rom = CommonInfoStore.Rom
        headers[DeviceUtils.PLAYER_UUID] = rom.uuid
        headers[DeviceUtils.PLAYER_CHANNEL] = rom.channel
        headers[DeviceUtils.PLAYER_ENGINE] = rom.engine
        headers[HEADER_DEVICE_ID] = client.deviceId
        headers[HEADER_APP_ID] = client.appId
        headers[HEADER_PKG_NAME] = client.appPackage
        headers[HEADER_SDK_VERSION] = client.vc
    }

    fun getHeaders(
        conn: HttpURLConnection,
        request: Request,
        requestHeaders: MutableMap<String, String>
    ): Map<String, String> {
        val headers = mutableMapOf<String, String>()
        putCommonHeaders(headers)
        // A common header replaces a request header of the same name; the pairs are then sorted by
        // key and joined, so b=2 and a=1 give a=1&b=2. The sign header is not part of the signed
        // string.
        val signed = (requestHeaders + headers).toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }
        headers[HEADER_SIGN] = SignUtil.signPlatform(request.method, request.pathQs, signed, request.postBody)
        return headers
    }
}
