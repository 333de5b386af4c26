// Stand-in for the shared library's pay parameters (the separately shipped shared library is not
// available here).
package com.zalnovik.shared.params

class MuMuPayParams {
    var gameOrderId: String? = null
    var gameUserId: String? = null
    var goodsId: String? = null
    var goodsName: String? = null
    var goodsCount: Int? = null
    var goodsUnit: Long? = null
    var goodsCurrency: String? = null
    var payCallbackUrl: String? = null
    var payCustomData: String? = null

    override fun toString(): String {
        return "MuMuPayParams(gameOrderId=$gameOrderId, gameUserId=$gameUserId, goodsId=$goodsId, goodsName=$goodsName, goodsCount=$goodsCount, goodsUnit=$goodsUnit, goodsCurrency=$goodsCurrency, payCallbackUrl=$payCallbackUrl, payCustomData=$payCustomData)"
    }
}
