/*
 * Robolectric tests of Logger and TimeUtil. Logger is checked through ShadowLog under the "FCount"
 * tag: messages below FCount.LOG_LEVEL are dropped, kept ones carry the caller's class, method and
 * line as a prefix, and the lambda forms log later on a worker thread.
 */
package com.renretor.app.fcount.fcount.util

import android.util.Log
import com.renretor.app.fcount.fcount.FCount
import com.zalnovik.library.awaitUntil
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class FCountUtilTest {

    private fun logs() = ShadowLog.getLogsForTag("FCount").map { "${it.type} ${it.msg}" }

    @Test
    fun messagesBelowTheLevelAreDroppedAndTheRestCarryTheCallerAsPrefix() {
        FCount.LOG_LEVEL = Log.WARN
        ShadowLog.clear()

        Logger.debug("debug")
        Logger.info("info")
        Logger.warn("warn")
        Logger.error("error")

        // Removing the class, method and line-number prefix leaves just each entry's level and
        // text.
        val caller = Regex(" ${javaClass.name}.messagesBelowTheLevelAreDroppedAndTheRestCarryTheCallerAsPrefix:\\d+:")
        assertEquals(listOf("${Log.WARN} warn", "${Log.ERROR} error"), logs().map { it.replace(caller, "") })
    }

    @Test
    fun lambdaFormsLogLaterOnFCountScopeWithTheCallersPrefix() {
        FCount.LOG_LEVEL = Log.INFO
        ShadowLog.clear()

        // Below the level the lambda must never run, or its AssertionError fails the test.
        Logger.debug { throw AssertionError("a dropped message is not made") }
        Logger.info { "info on ${Thread.currentThread().name}" }
        Logger.warn { "warn" }

        // Lambda messages are written later from another thread, so the test waits for both;
        // sorting on the level number puts INFO before WARN.
        awaitUntil { logs().size == 2 }
        val caller = "${javaClass.name}.lambdaFormsLogLaterOnFCountScopeWithTheCallersPrefix:"
        val (info, warn) = logs().sortedBy { it.substringBefore(' ') }
        assertTrue(info, info.startsWith("${Log.INFO} $caller") && info.contains(": info on DefaultDispatcher-worker"))
        assertTrue(warn, warn.startsWith("${Log.WARN} $caller") && warn.endsWith(": warn"))
    }

    @Test
    fun formatTsGivesTheLocalDateAndTimeWithMillis() {
        // The zone is set first because the expected text depends on the default time zone.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"))

        assertEquals("2024-01-02 03:04:05.006", TimeUtil.formatTs(1704135845006))
    }
}
