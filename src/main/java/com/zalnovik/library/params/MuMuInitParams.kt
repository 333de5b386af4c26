/*
 * Holds the options handed to init; the proxy copies all four fields into the shared library's own
 * init parameters.
 */
package com.zalnovik.library.params

/**
 * 初始化参数实体类
 */
class MuMuInitParams {
    //应用ID
    var appId: String? = null

    //应用密钥
    var appKey: String? = null

    //是否在Logcat输出执行日志
    var enableLogcat = false

    //是否显示muMu悬浮球
    var enableFloatingBall = true

    override fun toString(): String {
        return "MuMuInitParams(appId=$appId, appKey=$appKey, enableLogcat=$enableLogcat, enableFloatingBall=$enableFloatingBall)"
    }
}
