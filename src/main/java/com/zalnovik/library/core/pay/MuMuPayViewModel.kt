/*
 * Holds the order fields for the pay screen and creates the server order from them, caching the
 * result so later calls reuse it. createOrder returns a new LiveData that starts in loading and is
 * set to success or error on the UI coroutine scope. Set the fields before calling createOrder,
 * because the request reads them when it is sent.
 */
package com.zalnovik.library.core.pay

import androidx.lifecycle.MutableLiveData

import com.zalnovik.library.base.MuMuBaseViewModel
import com.zalnovik.library.exception.getDisplayMessage
import com.zalnovik.library.network.NetService
import com.zalnovik.library.network.Resource
import com.zalnovik.library.network.reponse.OrderCreateData

import kotlinx.coroutines.launch

internal class MuMuPayViewModel: MuMuBaseViewModel() {

    var cpOrderId = ""
    var cpUserId = ""
    var goodsId = ""
    var goodsName = ""
    var goodsCount = 1
    var goodsUnit = 0L
    var goodsCurrency = ""
    var callbackUrl = ""
    var customData = ""

    /**
     * Starts at -1; nothing in this class changes it.
     */
    val webLoadState = MutableLiveData(-1)

    // 缓存订单数据，避免重复创建订单
    var cacheOrderData: OrderCreateData? = null

    fun createOrder(): MutableLiveData<Resource<OrderCreateData>> {
        val result = MutableLiveData<Resource<OrderCreateData>>()
        result.value = Resource.loading()
        mUiScope.launch {
            try {
                // 1. 检查是否已有缓存的订单
                if (cacheOrderData != null) {
                    result.value = Resource.success(cacheOrderData)
                    return@launch
                }
                // 2. 调用API创建订单
                val resp = NetService.createOrder(
                    cpOrderId,
                    cpUserId,
                    goodsId,
                    goodsName,
                    goodsCount,
                    goodsUnit,
                    goodsCurrency,
                    callbackUrl,
                    customData
                ).await()
                // 3. 缓存订单数据
                cacheOrderData = resp?.data
                // A response with no data stores null, so the next call sends the request again
                // instead of using the cache.
                result.value = Resource.success(cacheOrderData)
            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception, including a failed await, becomes an error with a display message
                // and does not reach the caller.
                result.value = Resource.error(e.getDisplayMessage())
            }
        }
        return result
    }

}
