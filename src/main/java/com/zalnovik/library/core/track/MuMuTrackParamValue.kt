package com.zalnovik.library.core.track

/**
 * Values for the keys in MuMuTrackParam. LOGIN_METHOD_* are Ints for login events, while
 * USER_LOGIN_METHOD_* are text values for the user profile.
 */
object MuMuTrackParamValue {
    /**
     * ------------------------------------------------------------------------
     * 登录事件
     * ------------------------------------------------------------------------
     */
    // 点击事件
    const val CLICK_GOOGLE_LOGIN = 1 // Google登录

    const val CLICK_EMAIL_LOGIN = 2 // 邮箱登录

    const val CLICK_GET_CODE = 3 // 获取验证码

    const val CLICK_ENTER_CODE = 4 // 进入验证码界面

    const val CLICK_EDIT = 5 // 编辑邮箱

    const val CLICK_DELETE_ACCOUNT = 6 // 删除账号

    const val CLICK_DONE = 7 // 完成

    // 页面类型
    const val PAGE_TYPE_LOGIN_HOME: Int = 1 // 登录首页

    const val PAGE_TYPE_LOGIN_QUICK: Int = 2 // 快捷登录页

    const val PAGE_TYPE_INPUT_EMAIL: Int = 3 // 输入邮箱页

    const val PAGE_TYPE_INPUT_EMAIL_CODE: Int = 4 // 输入邮箱验证码页

    // 登录页面
    const val LOGIN_PAGE_HOME: Int = 1 // 登录首页

    const val LOGIN_PAGE_QUICK: Int = 2 // 快捷登录页

    const val LOGIN_PAGE_AUTO: Int = 3 // 自动登录

    // 登录方式
    const val LOGIN_METHOD_GOOGLE: Int = 1 // Google登录

    /**
     * trackLoginResult sends 0 instead of 1 or 2 for login types other than 1000 and 1001.
     */
    const val LOGIN_METHOD_EMAIL: Int = 2 // 邮箱登录

    /**
     * ------------------------------------------------------------------------
     * 支付关闭展位事件
     * ------------------------------------------------------------------------
     */
    const val CLOSE_PAYMENT: String = "closepaymentpop" // 关闭充值框

    // 支付方式 支付关闭单位：1、天， 2、周， 3、月， 4、年
    const val TIME_BEFORE_PAY: Int = 1 // 枚举1 表示天 账号绑定到支付方式的时长

    /**
     * ------------------------------------------------------------------------
     * 用户信息
     * ------------------------------------------------------------------------
     */
    // 用户登录方式
    const val USER_LOGIN_METHOD_GOOGLE: String = "Google授权登录" // Google登录

    /**
     * trackUserLogin sends "" instead of either text for login types other than 1000 and 1001.
     */
    const val USER_LOGIN_METHOD_EMAIL: String = "邮箱登录" // 邮箱登录
}
