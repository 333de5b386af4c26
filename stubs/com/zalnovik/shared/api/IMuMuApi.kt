// Stand-in for the shared library's IMuMuApi interface (the separately shipped shared library is not
// available here).
package com.zalnovik.shared.api

import android.app.Activity
import com.zalnovik.shared.params.MuMuInitParams
import com.zalnovik.shared.params.MuMuLoginParams
import com.zalnovik.shared.params.MuMuPayParams
import com.zalnovik.shared.params.MuMuReportParams

interface IMuMuApi {

    fun init(activity: Activity, params: MuMuInitParams)

    fun login(activity: Activity, params: MuMuLoginParams)

    fun registerCallback(activity: Activity, callback: IMuMuApiCallback)

    fun pay(activity: Activity, params: MuMuPayParams)

    fun unregisterCallback(activity: Activity, callback: IMuMuApiCallback)

    fun report(activity: Activity, params: MuMuReportParams)
}
