/*
 * Holds one payment request. Every field is nullable and has no default, so the caller must set
 * whatever the payment needs. The proxy copies all nine fields one by one into the shared
 * library's pay parameters.
 */
package com.zalnovik.library.params

/**
 * 支付参数实体类
 */
class MuMuPayParams {
    //游戏商户订单ID
    var gameOrderId: String? = null
    //游戏用户ID
    var gameUserId: String? = null
    //商品ID
    var goodsId: String? = null
    //商品名称
    var goodsName: String? = null
    //商品数量
    var goodsCount: Int? = null
    //商品单位
    var goodsUnit: Long? = null
    //商品币种
    var goodsCurrency: String? = null

    /**
     * 支付成功后回调地址
     */
    var payCallbackUrl: String? = null

    /**
     * 支付成功后回调数据
     */
    var payCustomData: String? = null

    /**
     * Prints each of the nine fields in declaration order, with unset ones shown as null.
     */
    override fun toString(): String {
        return "MuMuPayParams(gameOrderId=$gameOrderId, gameUserId=$gameUserId, goodsId=$goodsId, goodsName=$goodsName, goodsCount=$goodsCount, goodsUnit=$goodsUnit, goodsCurrency=$goodsCurrency, payCallbackUrl=$payCallbackUrl, payCustomData=$payCustomData)"
    }
}
