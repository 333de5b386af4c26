/*
 * Drives MuMuApi.report with a freshly initialised activity for each call and checks where each
 * event type ends up. CP_LOGIN stores cpUserId in CommonInfoStore.Account and uploads it, which
 * standIn records in reportedCpUserIds. ROLE_ENTER becomes a "GameRole" event on the FCount
 * tracker that carries the role fields and app_id. Once CommonInfoStore.Client.isInitialized is
 * cleared, both events are ignored.
 */
package com.zalnovik.library

import com.renretor.app.fcount.fcount.FCount
import com.zalnovik.library.api.MuMuApi
import com.zalnovik.library.common.CommonInfoStore
import com.zalnovik.library.params.MuMuReportParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReportTest {

    /**
     * The fill lambda runs on the new MuMuReportParams, so a test sets only the fields its event
     * needs.
     */
    private fun report(event: String, fill: MuMuReportParams.() -> Unit) =
        MuMuApi.getInstance().report(initSdk(), MuMuReportParams(event).apply(fill))

    @Test
    fun cpLoginStoresAndUploadsTheCpUserId() {
        report(MuMuReportParams.ReportEvent.CP_LOGIN) { cpUserId = "cp-42" }

        assertEquals("cp-42", CommonInfoStore.Account.cpUserId)
        awaitUntil { "cp-42" in standIn.reportedCpUserIds }
    }

    @Test
    fun emptyCpUserIdIsStoredButNotSent() {
        report(MuMuReportParams.ReportEvent.CP_LOGIN) { cpUserId = "cp-1" }
        awaitUntil { "cp-1" in standIn.reportedCpUserIds }
        // Baseline count taken once cp-1 has arrived, so the final check counts only uploads
        // caused by the next two reports.
        val sent = standIn.reportedCpUserIds.size

        report(MuMuReportParams.ReportEvent.CP_LOGIN) { cpUserId = "" }
        report(MuMuReportParams.ReportEvent.CP_LOGIN) { cpUserId = "cp-2" }

        awaitUntil { "cp-2" in standIn.reportedCpUserIds }
        // When cp-2 shows up, only one more upload has arrived, so the report with "" produced
        // none.
        assertEquals(sent + 1, standIn.reportedCpUserIds.size)
    }

    @Test
    fun roleEnterReachesTheTrackerWithTheRole() {
        report(MuMuReportParams.ReportEvent.ROLE_ENTER) {
            roleId = "r1"; roleName = "Knight"; roleServerId = "s1"; roleServerName = "North"
            roleLevel = 12; roleType = "warrior"; rolePartName = "guild"; gameVipLevel = 3; gameMoney = 500
        }

        val (name, params) = FCount.instance!!.events.last()
        assertEquals("GameRole", name)
        // The ints set on the params reach the tracker as Long values (12L, 3L, 500L), which is
        // why the expected list mixes String and Long.
        assertEquals(listOf("r1", "Knight", "s1", "North", 12L, "warrior", "guild", 3L, 500L),
            listOf("roleId", "roleName", "roleServerId", "roleServerName", "roleLevel", "roleType",
                "rolePartName", "gameVipLevel", "gameMoney").map { params[it] })
        assertEquals("app-1", params["app_id"])
    }

    @Test
    fun reportBeforeInitDoesNothing() {
        val activity = initSdk()
        // Cleared after init has finished, so the two reports below meet an SDK that reads as
        // uninitialised while everything else is set up.
        CommonInfoStore.Client.isInitialized = false
        val events = FCount.instance!!.events.size

        MuMuApi.getInstance().report(activity, MuMuReportParams(MuMuReportParams.ReportEvent.CP_LOGIN).apply { cpUserId = "cp-9" })
        MuMuApi.getInstance().report(activity, MuMuReportParams(MuMuReportParams.ReportEvent.ROLE_ENTER))

        assertTrue(CommonInfoStore.Account.cpUserId != "cp-9")
        assertEquals(events, FCount.instance!!.events.size)
    }
}
