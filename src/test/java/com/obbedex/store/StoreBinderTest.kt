/*
 * Robolectric tests of the Stub and Proxy classes of IMuMuStoreMessageHandler and
 * IMuMuStoreMessageCallback. One test has MuMuStoreMessageManager bind to a Remote wrapper of the
 * store stub and send a message both ways through Parcels; the other sends raw transactions
 * straight to each stub.
 */
package com.obbedex.store

import android.content.ComponentName
import android.os.Binder
import android.os.IBinder
import android.os.Looper
import android.os.Parcel
import com.zalnovik.library.nemu.MuMuStoreMessageManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StoreBinderTest {

    private val received = mutableListOf<String>()

    /** The store app's message service: it answers each message through its proxy of the callback. */
    private val store = object : IMuMuStoreMessageHandler.Stub() {
        override fun sendMessageToMuMuStore(message: String, callback: IMuMuStoreMessageCallback) {
            received += message
            // Wrapping the callback binder in a Proxy sends the answer through a Parcel rather
            // than as a direct call.
            IMuMuStoreMessageCallback.Stub.Proxy(callback.asBinder()).onResult("answer to $message")
        }
    }

    /** The store's binder as another process sees it: no local interface, so asInterface gives a Proxy. */
    private class Remote(private val target: IBinder) : Binder() {
        /**
         * Each transaction is handed unchanged to the store stub, so the descriptor check and the
         * reply are the stub's own.
         */
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int) = target.transact(code, data, reply, flags)
    }

    @Test
    fun aMessageAndItsAnswerCrossABinderThroughProxyAndStub() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName("com.obbedex.store", "com.obbedex.store.messenger.MuMuStoreMessageHandlerService"), Remote(store)
        )
        val manager = MuMuStoreMessageManager.instance
        assertTrue(manager.tryBindMuMuStore(app))
        // Idling the main looper delivers the service connection that bindService queued.
        shadowOf(Looper.getMainLooper()).idle()
        var answer: String? = null

        // The answer is checked right after the call, so the whole round trip runs on this thread.
        manager.sendMessage(app, """{"uri":"get_host_device_id"}""") { answer = it }

        assertEquals(listOf("""{"uri":"get_host_device_id"}"""), received)
        assertEquals("""answer to {"uri":"get_host_device_id"}""", answer)
    }

    @Test
    fun eachStubRefusesAnotherInterfacesTokenAndAnswersItsDescriptor() {
        val callback = object : IMuMuStoreMessageCallback.Stub() {
            override fun onResult(response: String?) { received += "result $response" }
        }
        for ((stub, descriptor) in listOf(store to IMuMuStoreMessageHandler.DESCRIPTOR, callback to IMuMuStoreMessageCallback.DESCRIPTOR)) {
            val reply = Parcel.obtain()
            // INTERFACE_TRANSACTION makes a stub write its descriptor into the reply.
            stub.transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), reply, 0)
            assertEquals(descriptor, reply.readString())
            val otherToken = Parcel.obtain().apply {
                writeInterfaceToken("com.obbedex.store.IOther")
                writeString("message")
            }
            val refused = Parcel.obtain()
            // Code 1 carries another interface's token; the stub puts a SecurityException in the
            // reply instead of running the method, and readException rethrows it.
            stub.transact(1, otherToken, refused, 0)
            assertThrows(SecurityException::class.java) { refused.readException() }
        }
        assertTrue(received.isEmpty())
    }
}
