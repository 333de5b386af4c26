/*
 * Declares the operations the library exposes: init, login, pay and report, plus adding and
 * removing an IMuMuApiCallback. Every method takes the calling Activity and returns nothing, so
 * any outcome has to come back through a callback.
 */
package com.zalnovik.library.api

import android.app.Activity
import com.zalnovik.library.params.MuMuInitParams
import com.zalnovik.library.params.MuMuLoginParams
import com.zalnovik.library.params.MuMuPayParams
import com.zalnovik.library.params.MuMuReportParams

interface IMuMuApi {

    fun init(activity: Activity, params: MuMuInitParams)

    fun login(activity: Activity, params: MuMuLoginParams)

    fun registerCallback(activity: Activity, callback: IMuMuApiCallback)

    fun pay(activity: Activity, params: MuMuPayParams)

    fun unregisterCallback(activity: Activity, callback: IMuMuApiCallback)

    fun report(activity: Activity, params: MuMuReportParams)
}
