// Stand-in for the shared library's report parameters (the separately shipped shared library is not
// available here).
package com.zalnovik.shared.params

class MuMuReportParams(var event: String) {
    var cpUserId: String = ""
    var roleId: String = ""
    var roleName: String = ""
    var roleServerId: String = ""
    var roleServerName: String = ""
    var roleLevel: Long = 0
    var roleType: String = ""
    var rolePartName: String = ""
    var gameVipLevel: Long = 0
    var gameMoney: Long = 0

    override fun toString(): String {
        return "MuMuReportParams(event=$event, cpUserId=$cpUserId, roleId=$roleId, roleName=$roleName, roleServerId=$roleServerId, roleServerName=$roleServerName, roleLevel=$roleLevel, roleType=$roleType, rolePartName=$rolePartName, gameVipLevel=$gameVipLevel, gameMoney=$gameMoney)"
    }
}
