package com.zalnovik.library.core.track

/**
 * Key names sent with events and profile updates. USER_LOGIN_METHOD shares "login_method" with
 * LOGIN_METHOD, and USER_DEVICE_ID shares "device_id" with DEVICE_ID. They do not clash because
 * the user keys go only into the profile map, while the others go into event maps. The profile's
 * login_method holds text, the event's holds an Int.
 */
object MuMuTrackParam {
    /**
     * ------------------------------------------------------------------------
     * 通用参数
     * ------------------------------------------------------------------------
     */
    const val CURRENT_USER_ID = "current_user_id" // 当前用户id String

    const val PLAYER_UUID = "player_uuid" // 用户 UUID String
    const val PLAYER_PRODUCT = "player_product" // 模拟器产品 String
    const val PLAYER_ENGINE = "player_engine" // 模拟器引擎 String
    const val PLAYER_CHANNEL = "player_channel" // 分发渠道 String
    const val PLAYER_FCHANNEL = "player_fchannel" // 其他获客渠道 String

    const val DEVICE_ID = "device_id" // 设备 ID String
    const val GAME_APP_ID = "app_id" // 游戏 App_id String
    const val GAME_NAME = "app_name" // 游戏名称 String
    const val GAME_PACKAGE = "pkg_name" // 游戏包名 String
    /**
     * Filled from the client's vc value.
     */
    const val SDK_VERSION = "mumu_sdk_version" // SDK版本号 String

    /**
     * Sent as Int 1 or 0, not as a Boolean.
     */
    const val IS_EMULATOR = "is_emulator_running" // 是否运行在模拟器 1/0

    const val LANG = "SDK_language" //当前语言

    /**
     * ------------------------------------------------------------------------
     * 登录事件
     * ------------------------------------------------------------------------
     */
    const val CLICK_TYPE: String = "click_type" // 点击类型 1/2/3/4/5/6/7

    /**
     * Always sent as 1 per click, so summing it gives the click count.
     */
    const val CLICK_TIME: String = "click_time" // 点击次数 1

    /**
     * Values are the PAGE_TYPE_* constants in MuMuTrackParamValue, 1 to 4.
     */
    const val PAGE_TYPE: String = "page_type" // 页面类型 1/2/3/4

    /**
     * Sent as 1 per page view or result event, the same way as click_time.
     */
    const val PAGE_TIME: String = "page_time" // 进入页面次数 1

    // 登录页
    const val LOGIN_PAGE: String = "login_page" // 当前页面 1/2/3/4

    // 登录方式
    const val LOGIN_METHOD: String = "login_method" // 登录方式 1/2

    // 验证码发送是否成功
    const val IS_SEND_SUCCESS: String = "is_send_success" // 发送是否成功 1/0

    // 发送失败原因
    const val SEND_FAILURE_REASON: String = "send_failure_reason" // 发送失败原因 String

    // 发送失败错误码
    const val SEND_FAILURE_CODE: String = "send_failure_code" // 发送失败错误码 int

    // 操作是否成功
    const val IS_LOGIN_SUCCESS: String = "is_login_success" // 登录是否成功 1/0

    // 登录失败原因
    const val LOGIN_FAILURE_REASON: String = "login_failure_reason" // 登录失败原因 String

    // 登录失败错误码
    const val LOGIN_FAILURE_CODE: String = "login_failure_code" // 登录失败错误码 int

    /**
     * ------------------------------------------------------------------------
     * 支付关闭展位事件
     * ------------------------------------------------------------------------
     */
    const val ACTION_NAME: String = "action_name" // 点击事件 String

    /**
     * ------------------------------------------------------------------------
     * 用户信息
     * ------------------------------------------------------------------------
     */
    // 用户登录方式
    const val USER_LOGIN_METHOD: String = "login_method" // 登录方式 String

    // 用户登陆账号
    const val USER_LOGIN_ACCOUNT: String = "login_account" // 登陆账号 String

    // 用户设备ID
    const val USER_DEVICE_ID: String = "device_id" // 用户设备ID String

    // 用户ID
    const val USER_ID: String = "user_id" // 用户ID String

    /**
     * ------------------------------------------------------------------------
     * 游戏角色信息
     * ------------------------------------------------------------------------
     */
    // 角色ID
    const val ROLE_ID: String = "roleId" // 角色ID String

    // 角色名称
    const val ROLE_NAME: String = "roleName" // 角色名称 String

    // 区服ID
    const val ROLE_SERVER_ID: String = "roleServerId" // 区服ID String

    // 角色服务器名称
    const val ROLE_SERVER_NAME: String = "roleServerName" // 角色服务器名称 String

    // 角色等级
    const val ROLE_LEVEL: String = "roleLevel" // 角色等级 Long

    // 角色类型
    const val ROLE_TYPE: String = "roleType" // 角色类型 String

    // 角色部落名称
    const val ROLE_PART_NAME: String = "rolePartName" // 角色部落名称 String

    // 游戏VIP等级
    const val GAME_VIP_LEVEL: String = "gameVipLevel" // 游戏VIP等级 Long

    // 游戏货币数量
    const val GAME_MONEY: String = "gameMoney" // 游戏货币数量 Long
}
