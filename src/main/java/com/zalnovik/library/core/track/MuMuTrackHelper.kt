/*
 * Builds event parameter maps and hands them to MuMuTrackApiImpl. Most methods start from
 * obtainParams, which reads device, emulator, client and account fields from CommonInfoStore at
 * call time. They then add event-specific keys and send one event. trackUserLogin is the
 * exception: it builds a fresh map without the common fields and sends it as a user-profile update
 * instead of an event.
 */
package com.zalnovik.library.core.track

import com.zalnovik.library.account.MuMuHubAccount
import com.zalnovik.library.common.CommonInfoStore
import com.zalnovik.library.exception.MuMuException

object MuMuTrackHelper {

    /**
     * 通用参数
     */
    private fun obtainParams(): MutableMap<String, Any> {
        // Each call creates a new map, so every event gets its own snapshot of the store values
        // and callers can add keys without affecting other events.
        val params = mutableMapOf<String, Any>()
        val romInfo = CommonInfoStore.Rom
        params[MuMuTrackParam.PLAYER_UUID] = romInfo.uuid
        params[MuMuTrackParam.PLAYER_PRODUCT] = romInfo.product
        params[MuMuTrackParam.PLAYER_ENGINE] = romInfo.engine
        params[MuMuTrackParam.PLAYER_CHANNEL] = romInfo.channel
        params[MuMuTrackParam.PLAYER_FCHANNEL] = romInfo.fchannel

        val clientInfo = CommonInfoStore.Client
        params[MuMuTrackParam.DEVICE_ID] = clientInfo.deviceId
        params[MuMuTrackParam.GAME_APP_ID] = clientInfo.appId
        params[MuMuTrackParam.GAME_NAME] = clientInfo.appName
        params[MuMuTrackParam.GAME_PACKAGE] = clientInfo.appPackage
        params[MuMuTrackParam.SDK_VERSION] = clientInfo.vc
        params[MuMuTrackParam.IS_EMULATOR] = if (romInfo.isMuMuEmulator) 1 else 0

        // 用户ID
        val account = CommonInfoStore.Account.hubAccount
        // When no account is logged in, the user id is sent as an empty string rather than left
        // out, because the map only holds non-null values.
        params[MuMuTrackParam.CURRENT_USER_ID] = account?.uid ?: ""

        params[MuMuTrackParam.LANG] = romInfo.lang
        return params
    }

    /**
     * 邮箱发送验证码埋点
     */
    fun trackEmailCodeSend(isSendSuccess: Boolean, exception: Exception? = null) {
        val params = obtainParams()
        // Email code sends are always recorded against login page 1.
        params[MuMuTrackParam.LOGIN_PAGE] = 1
        params[MuMuTrackParam.IS_SEND_SUCCESS] = if (isSendSuccess) 1 else 0
        // Failure fields are added only when the send fails. If the exception is null or not a
        // MuMuException, the reason is empty and the code is -1.
        if (!isSendSuccess) {
            val muMuException = (exception as? MuMuException)
            params[MuMuTrackParam.SEND_FAILURE_REASON] = muMuException?.message ?: ""
            params[MuMuTrackParam.SEND_FAILURE_CODE] = muMuException?.code ?: -1
        }
        // page_time is always 1, so each call counts as a single occurrence.
        params[MuMuTrackParam.PAGE_TIME] = 1
        MuMuTrackApiImpl.track(MuMuTrackEvent.SEND_SMS_CODE, params)
    }

    /**
     * 游戏角色信息上传
     */
    fun trackGameRole(
        roleId: String,
        roleName: String,
        roleServerId: String,
        roleServerName: String,
        roleLevel: Long,
        roleType: String,
        rolePartName: String,
        gameVipLevel: Long,
        gameMoney: Long
    ) {
        val params = obtainParams()
        params[MuMuTrackParam.ROLE_ID] = roleId
        params[MuMuTrackParam.ROLE_NAME] = roleName
        params[MuMuTrackParam.ROLE_SERVER_ID] = roleServerId
        params[MuMuTrackParam.ROLE_SERVER_NAME] = roleServerName
        // Level, VIP level and money stay Long values in the map, while the other role fields are
        // strings.
        params[MuMuTrackParam.ROLE_LEVEL] = roleLevel
        params[MuMuTrackParam.ROLE_TYPE] = roleType
        params[MuMuTrackParam.ROLE_PART_NAME] = rolePartName
        params[MuMuTrackParam.GAME_VIP_LEVEL] = gameVipLevel
        params[MuMuTrackParam.GAME_MONEY] = gameMoney
        MuMuTrackApiImpl.track(MuMuTrackEvent.GAME_ROLE, params)
    }

    /**
     * 首页点击事件
     *
     * @param type google邮箱
     */
    fun trackLoginPageClick(type: Int) {
        val params = obtainParams()
        params[MuMuTrackParam.CLICK_TYPE] = type
        // click_time is always 1, so each call counts as one click.
        params[MuMuTrackParam.CLICK_TIME] = 1
        MuMuTrackApiImpl.track(MuMuTrackEvent.LOGIN_PAGE_CLICK, params)
    }

    /**
     * 打点
     *
     * @param type PAGE_TYPE_LOGIN_HOME：1 登录首页 PAGE_TYPE_LOGIN_QUICK：2 快捷登录页
     */
    fun trackLoginPageView(type: Int) {
        val params = obtainParams()
        params[MuMuTrackParam.PAGE_TYPE] = type
        params[MuMuTrackParam.PAGE_TIME] = 1
        MuMuTrackApiImpl.track(MuMuTrackEvent.LOGIN_PAGE_VIEW, params)
    }

    /**
     * 登录结果页面
     *
     * @param isLoginSuccess 是否登录成功
     * @param loginPage      登录页面来源
     * @param loginType     登录方法
     */
    fun trackLoginResult(isLoginSuccess: Boolean, loginPage: Int, loginType: Int, exception: Exception? = null) {
        val params = obtainParams()
        params[MuMuTrackParam.LOGIN_PAGE] = loginPage

        // 1001：Google登录，1000：邮箱登录
        params[MuMuTrackParam.LOGIN_METHOD] = when (loginType) {
            MuMuHubAccount.LoginType.GOOGLE -> MuMuTrackParamValue.LOGIN_METHOD_GOOGLE
            MuMuHubAccount.LoginType.EMAIL -> MuMuTrackParamValue.LOGIN_METHOD_EMAIL
            else -> 0
        }

        params[MuMuTrackParam.IS_LOGIN_SUCCESS] = if (isLoginSuccess) 1 else 0
        if (!isLoginSuccess) {
            val muMuException = (exception as? MuMuException)
            params[MuMuTrackParam.LOGIN_FAILURE_REASON] = muMuException?.message ?: ""
            // Unlike trackEmailCodeSend, a null or non-MuMuException cause records code 0 here,
            // not -1.
            params[MuMuTrackParam.LOGIN_FAILURE_CODE] = muMuException?.code ?: 0
        }
        params[MuMuTrackParam.PAGE_TIME] = 1
        MuMuTrackApiImpl.track(MuMuTrackEvent.LOGIN_RESULT, params)
    }

    /**
     * 打点
     */
    fun trackPayClose() {
        val params = obtainParams()
        // This method only ever sends the close-payment action value.
        params[MuMuTrackParam.ACTION_NAME] = MuMuTrackParamValue.CLOSE_PAYMENT
        MuMuTrackApiImpl.track(MuMuTrackEvent.PAY_PROCESS_CLICK, params)
    }

    /**
     * 用户登录
     *
     * @param account 用户信息
     */
    fun trackUserLogin(account: MuMuHubAccount) {
        // Starts from an empty map instead of obtainParams, so profile updates carry only these
        // four keys.
        val params = mutableMapOf<String, Any>()
        // 登录方式
        params[MuMuTrackParam.USER_LOGIN_METHOD] = if (account.loginType == MuMuHubAccount.LoginType.GOOGLE)
            MuMuTrackParamValue.USER_LOGIN_METHOD_GOOGLE
        else if (account.loginType == MuMuHubAccount.LoginType.EMAIL)
            MuMuTrackParamValue.USER_LOGIN_METHOD_EMAIL
        else
            ""
        // 登陆账号
        params[MuMuTrackParam.USER_LOGIN_ACCOUNT] = if (account.loginType == MuMuHubAccount.LoginType.EMAIL)
            account.bindEmail
        else if (account.loginType == MuMuHubAccount.LoginType.GOOGLE)
            account.bindGoogle
        else
            ""
        // 用户设备ID
        params[MuMuTrackParam.USER_DEVICE_ID] = CommonInfoStore.Client.deviceId
        // 用户ID
        params[MuMuTrackParam.USER_ID] = account.uid
        // Sent as a user-profile update, so it passes through trackUserProfile and never becomes a
        // named event.
        MuMuTrackApiImpl.trackUserProfile(params)
    }

}
