// Stand-in for the shared library's dispatch activity callbacks (the separately shipped shared
// library is not available here).
package com.zalnovik.shared.core.ui

import android.app.Activity

class MuMuDispatchActivityApiImpl(activity: Activity) : MuMuLoggingActivityApi(activity)
