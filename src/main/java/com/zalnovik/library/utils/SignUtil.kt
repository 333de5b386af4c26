/*
 * Builds an HMAC-SHA256 signature over a request's method, path, headers and body and returns it
 * as lowercase hex.
 */
package com.zalnovik.library.utils

import com.zalnovik.library.common.Const

import java.security.Key
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object SignUtil {

    fun digestToString(digest: ByteArray): String {
        val sb = StringBuilder()
        val length = digest.size

        for (i in 0 until length) {
            // Each byte becomes two lowercase hex digits. A negative byte is formatted unsigned,
            // so -1 gives "ff", and a 32-byte HMAC yields 64 characters.
            sb.append(String.format("%02x", digest[i]))
        }

        return sb.toString()
    }


    fun signPlatform(
        requestMethod: String?,
        encodePath: String?,
        platformHeaders: String?,
        platformBody: String?
    ): String {
        return try {
            val contentBuilder = StringBuilder()
            // The parts are joined with no separator, and null parts add nothing to the signed
            // text.
            if (requestMethod != null) {
                contentBuilder.append(requestMethod)
            }
            if (encodePath != null) {
                contentBuilder.append(encodePath)
            }
            if (platformHeaders != null) {
                contentBuilder.append(platformHeaders)
            }
            if (platformBody != null) {
                contentBuilder.append(platformBody)
            }

            val dataToSign = contentBuilder.toString()

            // Which key string is used depends on the Const.DEBUG build flag, so debug and release
            // builds produce different signatures for the same input.
            val key = if (Const.DEBUG) {
                "YOUR_DEBUG_SIGN_KEY"
            } else {
                "YOUR_RELEASE_SIGN_KEY"
            }

            val secretKey: Key = SecretKeySpec(key.toByteArray(), "HmacSHA256")
            val mac = Mac.getInstance("HmacSHA256")
            mac.init(secretKey)
            // Kotlin's toByteArray() encodes the text as UTF-8.
            val digestBytes = mac.doFinal(dataToSign.toByteArray())
            digestToString(digestBytes)
        } catch (e: Exception) {
            // Any failure returns an empty string instead of throwing.
            e.printStackTrace()
            ""
        }
    }
}
