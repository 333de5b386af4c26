// Stand-in for the shared library's launch activity callbacks (the separately shipped shared
// library is not available here).
package com.zalnovik.shared.core.ui

import android.app.Activity

class MuMuLaunchActivityApiImpl(activity: Activity) : MuMuLoggingActivityApi(activity)
