/*
 * Stand-in for the SDK's two backends (the sdk server behind ServerApi, the user center behind
 * UCApi), the Google sign-in they trust, the cashier page and the QG order endpoint, which cannot
 * be had here. One small HTTP server on 127.0.0.1 with its state in memory; every answer is
 * computed from the request.
 */
package com.zalnovik.standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject

class SdkStandInServer {

    /** One request as it arrived: path, headers (lower-case names) and its form or query fields. */
    data class Received(val method: String, val path: String, val headers: Map<String, String>, val params: JSONObject)

    data class User(val uid: String, val nickname: String, val email: String, val googleEmail: String)

    private class OAuthState(@Volatile var status: Int = 1, @Volatile var idToken: String = "")

    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val counter = AtomicInteger()

    val received: MutableList<Received> = Collections.synchronizedList(mutableListOf())
    val reportedCpUserIds: MutableList<String> = Collections.synchronizedList(mutableListOf())

    /** What game/config and game/check_update answer; the run sets them. */
    @Volatile var enableSharedLibrary = false
    @Volatile var agreementConfig: JSONObject? = null
    @Volatile var updateInfo: JSONObject? = null

    private val users = ConcurrentHashMap<String, User>()
    private val emailCodes = ConcurrentHashMap<String, String>()
    private val googleTokens = ConcurrentHashMap<String, String>()
    private val hubTokens = ConcurrentHashMap<String, String>()
    private val platformTokens = ConcurrentHashMap<String, String>()
    private val gameUsers = ConcurrentHashMap<String, String>()
    private val oauthStates = ConcurrentHashMap<String, OAuthState>()
    private val orders = ConcurrentHashMap<String, JSONObject>()
    private val paidOrders = Collections.synchronizedSet(mutableSetOf<String>())
    private val files = ConcurrentHashMap<String, ByteArray>()
    @Volatile private var qgPaid = false

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.executor = Executors.newCachedThreadPool()
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                e.printStackTrace()
                send(exchange, 500, "text/plain", (e.message ?: "error").toByteArray())
            }
        }
    }

    fun start(): SdkStandInServer = apply {
        server.start()
        System.setProperty(SERVER_PROPERTY, url)
    }

    fun stop() = server.stop(0)

    /** The code the mailbox of this address last received. */
    fun emailCode(address: String): String? = emailCodes[address]

    /** Google's sign-in for this address: an id token the user center will accept. */
    fun issueGoogleToken(email: String): String = newId("gtk").also { googleTokens[it] = email }

    /** The user finishing the web sign-in page opened for this state. */
    fun completeAuth(state: String, email: String) {
        oauthStates[state]?.apply { idToken = issueGoogleToken(email); status = 2 }
    }

    /** Billing: an order stays unpaid unless the run's own call pays it. */
    fun markPaid(orderId: String) {
        paidOrders += orderId
    }

    fun isPaid(orderId: String) = orderId in paidOrders

    fun order(orderId: String): JSONObject? = orders[orderId]

    fun setQgOrdersPaid(paid: Boolean) {
        qgPaid = paid
    }

    fun serveFile(name: String, bytes: ByteArray): String {
        files[name] = bytes
        return "$url/files/$name"
    }

    /** A hub token for this user, as a login on another app of the store would have issued it. */
    fun issueHubToken(uid: String): String = newId("htk").also { hubTokens[it] = uid }

    fun issuePlatformToken(uid: String): String = newId("ptk").also { platformTokens[it] = uid }

    fun userByEmail(email: String): User =
        users.values.firstOrNull { it.email == email || it.googleEmail == email } ?: newUser(email)

    private fun newUser(email: String): User {
        val uid = newId("u")
        return User(uid, email.substringBefore('@'), email, "").also { users[uid] = it }
    }

    private fun newId(prefix: String) = prefix + counter.incrementAndGet() + UUID.randomUUID().toString().take(8)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to (it.value.firstOrNull() ?: "") }
        val params = params(exchange, headers["content-type"] ?: "")
        received += Received(exchange.requestMethod, path, headers, params)
        val auth = headers["authorization"] ?: ""
        when (path) {
            "/api/v2/device_init" -> ok(exchange, JSONObject().put("device_id", newId("dev")).put("device_key", newId("key")))
            "/api/v2/game/check_update" -> {
                val info = updateInfo
                ok(exchange, JSONObject().put("need_update", info != null).putOpt("update_info", info))
            }
            "/api/v2/game/config" -> ok(
                exchange,
                JSONObject().put("enable_shared_library", enableSharedLibrary).putOpt("agreement_config", agreementConfig)
            )
            "/api/v2/login/cp/report" -> {
                reportedCpUserIds += params.optString("cp_user_id")
                ok(exchange, JSONObject())
            }
            "/api/v2/login/get_web_ticket" -> ok(exchange, JSONObject().put("ticket", newId("ticket")))
            "/api/v2/game/user/login" -> {
                val user = hubTokens[auth]?.let { users[it] } ?: return fail(exchange, 1101, "login expired, please log in again")
                val gameToken = newId("gt")
                gameUsers[gameToken] = user.uid
                ok(
                    exchange,
                    JSONObject().put("game_user_id", "game_" + user.uid).put("game_user_token", gameToken).put("nickname", user.nickname)
                )
            }
            "/api/v2/sdk/order/create" -> createOrder(exchange, params)
            "/api/v1/security/send_email_code" -> {
                val address = params.optString("address")
                if (!EMAIL.matches(address)) return fail(exchange, 1201, "invalid email address")
                emailCodes[address] = (100000 + (Math.random() * 900000).toInt()).toString()
                ok(exchange, JSONObject())
            }
            "/api/v1/login/login_by_email" -> {
                val address = params.optString("address")
                val code = emailCodes[address]
                if (code == null || code != params.optString("code")) return fail(exchange, 1202, "verification code is wrong")
                emailCodes.remove(address)
                hubLogin(exchange, userByEmail(address), "")
            }
            "/api/v1/login/login_by_google_token" -> {
                // The id_token is only looked up in googleTokens, so only tokens from
                // issueGoogleToken or completeAuth pass. Google's real ID tokens are signed JWTs
                // that carry the email and are verified by their signature, which this server
                // never does.
                val email = googleTokens[params.optString("id_token")] ?: return fail(exchange, 1203, "google sign-in failed")
                val user = userByEmail(email).let { u ->
                    if (u.googleEmail == email) u else u.copy(googleEmail = email).also { users[it.uid] = it }
                }
                hubLogin(exchange, user, email)
            }
            "/api/v1/auth/create_auth_url" -> {
                val state = newId("state")
                oauthStates[state] = OAuthState()
                ok(exchange, JSONObject().put("auth_url", "$url/oauth/authorize?state=$state").put("state", state))
            }
            "/api/v1/auth/query_auth_status" -> {
                val state = oauthStates[params.optString("state")] ?: return fail(exchange, 1204, "unknown auth state")
                ok(exchange, JSONObject().put("status", state.status).put("id_token", state.idToken))
            }
            "/oauth/authorize" -> {
                val email = params.optString("email")
                if (email.isNotEmpty()) completeAuth(params.optString("state"), email)
                send(exchange, 200, "text/html", "<html><body>Google sign-in</body></html>".toByteArray())
            }
            "/api/v1/auth/by_token" -> {
                val uid = hubTokens[auth] ?: return fail(exchange, 1101, "login expired, please log in again")
                tokenAuth(exchange, uid, issuePlatformToken(uid))
            }
            "/api/v1/auth/by_other_token" -> {
                val uid = platformTokens[params.optString("source_token")] ?: return fail(exchange, 1101, "login expired, please log in again")
                tokenAuth(exchange, uid, issueHubToken(uid))
            }
            "/cashier" -> {
                val order = params.optString("order")
                val state = if (isPaid(order)) "paid" else "unpaid"
                send(exchange, 200, "text/html", "<html><body>Order $order: $state</body></html>".toByteArray())
            }
            "/v1/auth/createOrder" -> {
                if (!qgPaid) return fail(exchange, 1301, "payment not completed")
                ok(exchange, JSONObject().put("orderNo", newId("qg")))
            }
            else -> {
                val file = files[path.removePrefix("/files/")]
                if (path.startsWith("/files/") && file != null) send(exchange, 200, "application/octet-stream", file)
                else fail(exchange, 404, "no such path: $path")
            }
        }
    }

    private fun createOrder(exchange: HttpExchange, params: JSONObject) {
        val count = params.optInt("goods_count")
        val price = params.optLong("goods_unit_price_minor")
        if (count <= 0 || price <= 0) return fail(exchange, 1401, "invalid goods count or price")
        val orderId = newId("order")
        orders[orderId] = params
        ok(exchange, JSONObject().put("sdk_order_id", orderId).put("cashier_url", "$url/cashier?order=$orderId"))
    }

    private fun hubLogin(exchange: HttpExchange, user: User, googleEmail: String) = ok(
        exchange,
        JSONObject().put("user_id", user.uid).put("nickname", user.nickname)
            .put("token", issueHubToken(user.uid)).put("google_email", googleEmail)
    )

    private fun tokenAuth(exchange: HttpExchange, uid: String, token: String) = ok(
        exchange,
        JSONObject().put("token", token).put("user_id", uid).put("nickname", users[uid]?.nickname ?: "")
    )

    private fun params(exchange: HttpExchange, contentType: String): JSONObject {
        val result = JSONObject()
        form(exchange.requestURI.rawQuery, result)
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        if (body.isNotBlank()) {
            if (contentType.contains("json")) JSONObject(body).let { json -> json.keys().forEach { result.put(it, json.get(it)) } }
            else form(body, result)
        }
        return result
    }

    private fun form(text: String?, into: JSONObject) {
        text?.split('&')?.filter { it.isNotEmpty() }?.forEach {
            into.put(URLDecoder.decode(it.substringBefore('='), "UTF-8"), URLDecoder.decode(it.substringAfter('=', ""), "UTF-8"))
        }
    }

    private fun ok(exchange: HttpExchange, data: JSONObject) =
        send(exchange, 200, "application/json", JSONObject().put("code", 0).put("msg", "").put("data", data).toString().toByteArray())

    private fun fail(exchange: HttpExchange, code: Int, msg: String) =
        send(exchange, 200, "application/json", JSONObject().put("code", code).put("msg", msg).toString().toByteArray())

    private fun send(exchange: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        /** The setting NetService (both base URLs) and the QG stand-in's Constant.HOST read. */
        const val SERVER_PROPERTY = "zalnovik.server.url"
        private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
    }
}
