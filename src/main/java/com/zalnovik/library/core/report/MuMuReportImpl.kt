/*
 * Routes a game's report calls by event type. A CP login stores the CP user id in the shared
 * account store and sends it to the server. A role-enter event is logged and then forwarded to the
 * tracking helper as a game-role event. Nothing happens until the client info store says it is
 * initialized, and any other event is ignored.
 */
package com.zalnovik.library.core.report

import com.zalnovik.library.common.CommonInfoStore
import com.zalnovik.library.core.track.MuMuTrackHelper
import com.zalnovik.library.network.NetService
import com.zalnovik.library.network.client.MuMuHttpCallback
import com.zalnovik.library.network.reponse.DefaultResponse
import com.zalnovik.library.params.MuMuReportParams
import com.zalnovik.library.utils.MuMuLog

class MuMuReportImpl {

    fun report(params: MuMuReportParams) {
        // Reports made before the client store is initialized are dropped, not queued, so callers
        // must report after setup.
        if (CommonInfoStore.Client.isInitialized) {
            if (params.event == MuMuReportParams.ReportEvent.CP_LOGIN) {
                // 跟新CPUserID
                val cpUserId = params.cpUserId
                // The id is stored before the empty check in reportCPUserId runs, so an empty id
                // still overwrites the stored value but sends no request.
                CommonInfoStore.Account.cpUserId = cpUserId
                reportCPUserId(cpUserId)
            } else if (params.event == MuMuReportParams.ReportEvent.ROLE_ENTER) {
                MuMuLog.od("MuMuReportImpl report event=${params.event} roleId=${params.roleId} roleName=${params.roleName} " +
                        "roleServerId=${params.roleServerId} roleServerName=${params.roleServerName} " +
                        "roleLevel=${params.roleLevel} roleType=${params.roleType} rolePartName=${params.rolePartName} " +
                        "gameVipLevel=${params.gameVipLevel} gameMoney=${params.gameMoney}")
                MuMuTrackHelper.trackGameRole(
                    roleId = params.roleId,
                    roleName = params.roleName,
                    roleServerId = params.roleServerId,
                    roleServerName = params.roleServerName,
                    roleLevel = params.roleLevel,
                    roleType = params.roleType,
                    rolePartName = params.rolePartName,
                    gameVipLevel = params.gameVipLevel,
                    gameMoney = params.gameMoney
                )
            }
        }
    }

    /**
     * Sends the id through NetService, and an empty id returns before any request is made. A
     * success only writes a log line.
     */
    fun reportCPUserId(cpUserId: String) {
        if (cpUserId.isEmpty()) return
        NetService.reportCPUserId(cpUserId, object : MuMuHttpCallback<DefaultResponse>() {
            override fun success(result: DefaultResponse?) {
                MuMuLog.od("MuMuReportImpl reportCPUserId success cpUserId=$cpUserId")
            }

            override fun failed(exception: Exception) {
            }
        })
    }
}
