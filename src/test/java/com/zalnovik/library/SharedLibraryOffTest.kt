/*
 * Verifies that login, pay and report stay with the SDK's own implementation when the shared
 * library is off. The shared helper runs all three calls and checks their results and logs. One
 * test turns the server flag off; the other keeps the flag on but marks the shared API absent.
 */
package com.zalnovik.library

import com.zalnovik.library.api.MuMuApi
import com.zalnovik.library.common.LocalConfig
import com.zalnovik.library.params.MuMuLoginParams
import com.zalnovik.library.params.MuMuPayParams
import com.zalnovik.library.params.MuMuReportParams
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import com.zalnovik.shared.api.MuMuApi as SharedApi

/** Login, pay, report and the SDK's activities are all handled by MuMuApiImpl and our activity APIs. */
private fun everythingGoesToMuMuApiImpl() {
    val callback = RecordingCallback()
    val game = initSdk(callback)
    // LocalConfig can lag behind the flag set on standIn, so the calls wait until both agree
    // before routing is exercised.
    awaitUntil { LocalConfig.isEnabledSharedLibrary() == standIn.enableSharedLibrary }

    MuMuApi.getInstance().login(game, MuMuLoginParams().apply { autoLogin = false })
    // Login starts an activity first, and that activity in turn starts the launch activity, which
    // is why the second hop is read from the built activity.
    val launch = shadowOf(buildStartedActivity(game)).nextStartedActivity
    assertEquals("com.zalnovik.library.core.ui.MuMuLaunchActivity", launch.component!!.className)
    MuMuApi.getInstance().pay(game, MuMuPayParams())
    MuMuApi.getInstance().report(game, MuMuReportParams(MuMuReportParams.ReportEvent.CP_LOGIN).apply { cpUserId = "cp-own" })

    // Pay with empty MuMuPayParams ends in an onPay with code 3002 from the SDK's own path.
    awaitUntil { callback.events.last().startsWith("onPay(3002,") }
    awaitUntil { "cp-own" in standIn.reportedCpUserIds }
    // No log under any "MuMuShared/" tag means no shared-library activity proxy ran.
    assertTrue(ShadowLog.getLogs().none { it.tag.startsWith("MuMuShared/") })
}

@RunWith(RobolectricTestRunner::class)
class SharedLibraryOffTest {

    @Test
    fun withTheFlagFalseEverythingGoesToMuMuApiImpl() {
        standIn.enableSharedLibrary = false
        everythingGoesToMuMuApiImpl()
        // registerCallback still reaches the shared API with the flag off, but none of init,
        // login, pay or report does.
        assertEquals(listOf("registerCallback"), SharedApi.getInstance().receivedCalls.map { it.first }.distinct())
    }
}

@RunWith(RobolectricTestRunner::class)
class SharedLibraryAbsentTest {

    @After
    fun restore() {
        // absent is set on the class, so it is reset after each test and later tests in the same
        // JVM see the library present again.
        SharedApi.absent = false
    }

    @Test
    fun withTheSharedLibraryAbsentEverythingGoesToMuMuApiImpl() {
        standIn.enableSharedLibrary = true
        SharedApi.absent = true
        everythingGoesToMuMuApiImpl()
    }
}
