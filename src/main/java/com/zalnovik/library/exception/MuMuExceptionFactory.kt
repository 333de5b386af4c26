/*
 * Groups shared MuMuException instances by area: init, login, pay and base. Each has a fixed code
 * and message, and callers reuse these single instances.
 */
package com.zalnovik.library.exception

import com.zalnovik.library.common.CommonInfoStore
import com.zalnovik.library.utils.MR

class MuMuExceptionFactory {
    object Init {
        val PARAMS_INVALID = MuMuException(code = 1000, message = "初始化参数错误")
    }

    object Login {
        val CANCEL = MuMuException(code = 2001, message = "用户取消登录")
    }

    object Pay {
        val CANCEL = MuMuException(code = 3001, message = "用户取消支付")
        val ARGUMENTS_INVALID = MuMuException(code = 3002,message = "支付参数错误")
        val PAY_FAIL = MuMuException(code = 3003, message = "实际支付失败")
    }

    object Base {
        val INTERNAL = MuMuException(code = 500, message = "内部错误 联系acme技术处理")
        /**
         * Resolved once, when Base is first touched. If CommonInfoStore.appContext is null at that
         * moment, the message stays empty for the rest of the process.
         */
        val NETWORK =
            MuMuException(code = 400, message = CommonInfoStore.appContext?.getString(MR.getIdentifier("string","mumu_sdk_network_error")) ?: "")
        val INIT_NOT_COMPLETED =
            MuMuException(code = 300, message = "初始化未完成，请在初始化完成后再调用相关接口")
    }
}
