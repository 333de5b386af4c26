/*
 * Carries the login option; a null autoLogin is forwarded unchanged.
 */
package com.zalnovik.library.params

/**
 * 登录参数实体类
 */
class MuMuLoginParams {
    //是否自动登录
    var autoLogin: Boolean? = null

    override fun toString(): String {
        return "MuMuLoginParams(autoLogin=$autoLogin)"
    }
}
