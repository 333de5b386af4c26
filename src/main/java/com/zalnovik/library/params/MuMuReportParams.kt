package com.zalnovik.library.params

/**
 * 上报参数实体类
 */
class MuMuReportParams(
    event: String //上报类型
) {
    /**
     * Only event is supplied by the caller. The other fields default to an empty string or 0, so
     * none is null when copied.
     */
    var event: String //上报类型

    //CP用户Id
    var cpUserId: String = ""

    //游戏角色Id（区服角色区分）
    var roleId: String = ""

    //游戏角色名
    var roleName: String = ""

    //游戏当前区服Id
    var roleServerId: String = ""

    //游戏当前区服名
    var roleServerName: String = ""

    //游戏角色当前等级
    var roleLevel: Long = 0

    //游戏角色类型
    var roleType: String = ""

    //游戏角色所属职业
    var rolePartName: String = ""

    //游戏角色VIP等级
    var gameVipLevel: Long = 0

    //游戏角色拥有货币
    var gameMoney: Long = 0

    init {
        this.event = event
    }

    /**
     * 上报事件
     */
    object ReportEvent {
        //用户进入游戏时调用
        const val ROLE_ENTER: String = "role_enter"
        //用户登录时调用
        const val CP_LOGIN: String = "cp_login"
    }
}
