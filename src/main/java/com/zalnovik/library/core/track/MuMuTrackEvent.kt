/*
 * Names of the analytics events passed to MuMuTrackApiImpl.track. Each value is the event name the
 * tracking engine sends.
 */
package com.zalnovik.library.core.track

object MuMuTrackEvent {

    //登录首页和快捷登录页点击事件埋点
    const val LOGIN_PAGE_CLICK: String = "LoginPageClick"

    //登录页面浏览事件埋点
    const val LOGIN_PAGE_VIEW: String = "LoginPageView"

    //登录埋点
    const val LOGIN_RESULT: String = "LoginResult"

    //登录页点击获取验证码事件埋点
    const val SEND_SMS_CODE: String = "SecuritySendSMSCode"

    //支付过程点击事件,目前有关闭及关闭支付页面
    const val PAY_PROCESS_CLICK: String = "PayProcessClick"

    //游戏角色上报
    const val GAME_ROLE: String = "GameRole"
}
