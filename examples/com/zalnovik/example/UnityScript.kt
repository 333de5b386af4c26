package com.zalnovik.example

import android.app.Activity
import com.unity3d.player.PlatformState
import com.unity3d.player.UnityPlayer

/**
 * Unity's part: what the game's scripts call on PlatformState with the game's main activity (init,
 * login, a role report, a payment), printing each message Unity gets back.
 */
object UnityScript {

    fun run(activity: Activity) {
        val platform = PlatformState.getInstance()
        platform.init(activity, null)
        platform.login(activity, null)
        // serverId||serverName||roleId||roleName||roleLevel||vipLevel||roleCreateTime||currentDiamond||party
        platform.submitExtraData("EnterGame", "1||North||10086||Knight||25||3||1700000000||500||Guild")
        // orderId||productName||price (cents)||productId||productDesc||extendStr
        platform.pay(activity, "o1001||60 Diamonds||600||diamond_60||60 diamonds||server=1", null)
        UnityPlayer.messages.forEach { (obj, method, arg) -> println("Unity <- $obj.$method(\"$arg\")") }
    }
}
