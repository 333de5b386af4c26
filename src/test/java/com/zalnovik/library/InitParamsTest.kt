/*
 * Checks that init with empty params, and no app id or key anywhere, reports code 1000 as the only
 * event to a callback registered beforehand.
 */
package com.zalnovik.library

import android.app.Activity
import com.zalnovik.library.api.MuMuApi
import com.zalnovik.library.params.MuMuInitParams
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InitParamsTest {

    @Test
    fun initWithoutAppIdOrKeyReportsParamsInvalid() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val callback = RecordingCallback()
        MuMuApi.getInstance().registerCallback(activity, callback)

        MuMuApi.getInstance().init(activity, MuMuInitParams())

        // The result comes asynchronously, so the first event is awaited before checking it is the
        // only one.
        awaitUntil { callback.events.isNotEmpty() }
        assertEquals("onInit(1000,初始化参数错误)", callback.events.single())
    }
}
