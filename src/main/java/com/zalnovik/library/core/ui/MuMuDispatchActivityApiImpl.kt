package com.zalnovik.library.core.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.zalnovik.library.base.MuMuBaseActivityApiImpl
import com.zalnovik.library.common.CommonInfoStore
import com.zalnovik.library.core.login.MuMuLoginHandler
import com.zalnovik.library.core.ui.UIParams.Key
import com.zalnovik.library.core.ui.UIParams.Value
import com.zalnovik.library.utils.MuMuLog

/**
 * dispatch login、pay、login and pay（dispatch activity）
 */
internal class MuMuDispatchActivityApiImpl(activity: Activity) :
    MuMuBaseActivityApiImpl() {

    /**
     * A value of -1 means no dispatch type was passed; onCreate treats it as unknown and finishes.
     */
    private var dispatchType = -1
    private var bundle: Bundle? = null

    /**
     * Every result ends in finishing this activity, either at once or after the follow-up pay
     * screen is launched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, activity: Activity) {
        super.onActivityResult(requestCode, resultCode, data, activity)
        MuMuLog.d("MuMuDispatchActivity onActivityResult requestCode=$requestCode,resultCode=$resultCode,data=$data")
        // After a login that is to be followed by pay: with no hub account set after the result,
        // there is nothing to pay for, so the activity closes.
        if (requestCode == Value.Dispatch.LOGIN_AND_PAY) {
            if (CommonInfoStore.Account.hubAccount == null) {
                activity.finish()
            } else {
                // The success callback opens pay with the extras kept from onCreate. The failure
                // callback only finishes.
                MuMuLoginHandler.autoLogin({
                    MuMuLaunchActivityApiImpl.launch(activity, Value.Launch.PAY, Value.Dispatch.PAY, bundle)
                }) {
                    activity.finish()
                }
            }
        } else {
            // Finishing without a transition keeps this relay activity invisible.
            activity.overridePendingTransition(0, 0)
            activity.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?, activity: Activity) {
        super.onCreate(savedInstanceState, activity)
        // Without an intent there is no dispatch type to read.
        if (activity.intent == null) {
            activity.finish()
            return
        }
        dispatchType = activity.intent.getIntExtra(Key.DISPATCH, -1)
        bundle = activity.intent.getBundleExtra(Key.EXTRAS)

        MuMuLog.od("MuMuDispatchActivity - onCreate dispatch=$dispatchType")

        // These extras are removed once read, so later reads of this intent no longer see the
        // dispatch type or payload.
        activity.intent.removeExtra(Key.DISPATCH)
        activity.intent.removeExtra(Key.EXTRAS)

        when (dispatchType) {
            Value.Dispatch.LOGIN -> {
                // login
                MuMuLaunchActivityApiImpl.launch(activity, Value.Launch.LOGIN, Value.Dispatch.LOGIN, bundle)
            }

            Value.Dispatch.PAY -> {
                // pay
                MuMuLaunchActivityApiImpl.launch(activity, Value.Launch.PAY, Value.Dispatch.PAY, bundle)
            }

            Value.Dispatch.FULL_WEBVIEW -> {
                // full webview
                MuMuLaunchActivityApiImpl.launch(activity, Value.Launch.FULL_WEBVIEW, Value.Dispatch.FULL_WEBVIEW, bundle)
            }

            // This opens the login screen but passes LOGIN_AND_PAY, not LOGIN, so the launch side
            // can tell that pay follows.
            Value.Dispatch.LOGIN_AND_PAY -> {
                MuMuLaunchActivityApiImpl.launch(activity, Value.Launch.LOGIN, Value.Dispatch.LOGIN_AND_PAY, bundle)
            }

            else -> {
                // This covers the -1 default and any unlisted value.
                activity.finish()
            }
        }
    }

    companion object {
        /**
         * This starts the dispatch activity by class name, so renaming or moving the class breaks
         * the lookup. A null bundle leaves out the EXTRAS extra. A context that is not an Activity
         * starts it in a new task; the transition is turned off only when it is an Activity.
         */
        fun dispatch(context: Context, dispatch: Int, bundle: Bundle? = null) {
            val intent = Intent()
            intent.putExtra(Key.DISPATCH, dispatch)
            if (bundle != null) {
                intent.putExtra(Key.EXTRAS, bundle)
            }
            intent.component = ComponentName(context, "com.zalnovik.library.core.ui.MuMuDispatchActivity")
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            (context as? Activity)?.overridePendingTransition(0, 0)
        }
    }

}
