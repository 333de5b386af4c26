/*
 * Sends one HTTP request synchronously over HttpURLConnection and reports the outcome through a
 * callback. Caller headers are merged with HeadersInterceptor headers and set on the connection,
 * and a POST body is then written as JSON. The status code picks the input or error stream, and a
 * non-empty body is parsed into request.respClazz for onFinish. Empty bodies and thrown exceptions
 * go to onException, and the connection is disconnected in the finally block.
 */
package com.zalnovik.library.network.client

import com.zalnovik.library.common.json.jsonLoads
import com.zalnovik.library.utils.MuMuLog
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

class UrlConnectionClient : AbstractHttpClient {

    /**
     * Runs on the caller's thread and returns only after a callback method has been invoked.
     */
    override fun execute(request: Request, callback: Callback) {
        //创建请求连接
        var conn: HttpURLConnection? = null
        try {
            conn = URL(request.url).openConnection() as HttpURLConnection
            val requestHeaders = mutableMapOf<String, String>()

            // 添加外部传入的headers
            request.headers.forEach { (k, v) ->
                requestHeaders[k] = v
            }
            // 请求headers
            val interceptorHeaders = HeadersInterceptor.getHeaders(conn, request, requestHeaders)
            // Added after the caller's headers, so interceptor values replace caller values that
            // use the same key.
            requestHeaders.putAll(interceptorHeaders)
            //循环传递公共头
            requestHeaders.forEach { (k, v) ->
                conn.setRequestProperty(k, v)
            }

            conn.requestMethod = request.method
            conn.readTimeout = DEFAULT_READ_TIMEOUT
            conn.connectTimeout = DEFAULT_CONNECT_TIMEOUT

            //打印请求参数
            MuMuLog.d("------------------------------------------------------------------------------------------------------------")
            MuMuLog.d("Request URL: ${request.url}")
            MuMuLog.d("Request Method: ${request.method}")
            MuMuLog.d("Request Headers: $requestHeaders")

            //根据请求方式来处理
            when (request.method) {
                "POST" -> {
                    MuMuLog.d("Request Body: ${request.postBody}")
                    conn.doOutput = true
                    // Set after the header loop, so it replaces any Content-Type that the caller
                    // or interceptor supplied; methods other than POST send no body.
                    conn.setRequestProperty("Content-Type", "application/json")

                    //write the request body
                    DataOutputStream(conn.outputStream).use {
                        // Kotlin's toByteArray encodes the body as UTF-8.
                        it.write(request.postBody.toByteArray())
                    }
                }
            }

            // Reading the code sends the request and waits for the status line.
            val responseCode = conn.responseCode
            var response = ""
            // 成功状态码读取输入流，否则读取错误流
            if (listOf(
                    HttpURLConnection.HTTP_OK,
                    HttpURLConnection.HTTP_ACCEPTED,
                    HttpURLConnection.HTTP_CREATED,
                    HttpURLConnection.HTTP_NO_CONTENT,
                    HttpURLConnection.HTTP_RESET,
                    HttpURLConnection.HTTP_PARTIAL
                ).contains(responseCode)
            ) {
                // Statuses 200, 201, 202, 204, 205 and 206 read the normal input stream; a 404,
                // for example, falls through to the error stream.
                BufferedReader(InputStreamReader(conn.inputStream)).use {
                    response = it.readText()
                }
            } else {
                // Any status outside the list above is read from the error stream, which is null
                // when the reply has no body.
                conn.errorStream?.let { stream ->
                    BufferedReader(InputStreamReader(stream)).use {
                        response = it.readText()
                    }
                }
            }

            //打印响应
            MuMuLog.d("------------------------------------------------------------------------------------------------------------")
            MuMuLog.d("Response Code: $responseCode")
            MuMuLog.d("Response Body: $response")
            MuMuLog.d("Response Message: ${conn.responseMessage}")

            // A non-empty body is parsed even for error statuses, so a 500 reply with a JSON body
            // reaches onFinish, not onException.
            if (response.isNotEmpty()) {
                callback.onFinish(response.jsonLoads(request.respClazz))
            } else {
                // An empty body, such as a 204 reply, is reported as an exception carrying the
                // status message.
                MuMuLog.oe("Request Inner Exception: ${conn.responseMessage ?: ""}")
                callback.onException(Exception(conn.responseMessage))
            }
        } catch (e: Exception) {
            // Failures in connecting, writing, reading or parsing land here, as does any exception
            // thrown from onFinish.
            MuMuLog.e("Request Exception: ${e.message}")
            MuMuLog.oe("Request Exception: ")
            callback.onException(e)
        } finally {
            MuMuLog.d("------------------------------------------------------------------------------------------------------------")
            // Null when URL parsing or openConnection failed before the assignment.
            conn?.disconnect()
        }
    }

    companion object {
        /**
         * Both timeouts are in milliseconds: 10 * 60 * 1000 = 600000, which is ten minutes.
         */
        private const val DEFAULT_READ_TIMEOUT = 10 * 60 * 1000
        private const val DEFAULT_CONNECT_TIMEOUT = 10 * 60 * 1000
    }
}
