/*
 * Checks how network failures surface as exceptions. A reply with a nonzero code becomes a
 * MuMuException carrying the server's code and display message. A connection that can't be made
 * becomes the shared NETWORK exception itself.
 */
package com.zalnovik.library

import com.zalnovik.library.exception.MuMuException
import com.zalnovik.library.exception.MuMuExceptionFactory
import com.zalnovik.library.exception.getDisplayMessage
import com.zalnovik.library.network.NetService
import com.zalnovik.library.network.ServerApi
import com.zalnovik.library.network.client.NetClient
import com.zalnovik.library.network.client.UrlConnectionClient
import com.zalnovik.library.network.client.asDeferred
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetworkTest {

    /**
     * Runs block and returns what it threw. fail throws an AssertionError, which is an Error
     * rather than an Exception, so a call that succeeds escapes the catch and fails the test.
     */
    private fun failure(block: suspend () -> Unit): Exception = runBlocking {
        try {
            block()
            fail("expected a failure")
            throw AssertionError()
        } catch (e: Exception) {
            e
        }
    }

    @Test
    fun replyWithNonZeroCodeFailsWithTheServersCodeAndMessage() {
        initSdk()

        val e = failure { NetService.loginGame("not-a-token").await() }

        assertEquals(1101, (e as MuMuException).code)
        assertEquals("login expired, please log in again", e.getDisplayMessage())
    }

    @Test
    fun unreachableServerFailsWithTheNetworkError() {
        initSdk()
        // Port 1 on localhost is used so the request can't connect. assertSame then checks for
        // that exact factory instance.
        val api = NetClient.Builder().baseUrl("http://127.0.0.1:1").addHttpClient(UrlConnectionClient()).build()
            .create(ServerApi::class.java)

        val e = failure { api.getWebTicket().asDeferred().await() }

        assertSame(MuMuExceptionFactory.Base.NETWORK, e)
    }
}
