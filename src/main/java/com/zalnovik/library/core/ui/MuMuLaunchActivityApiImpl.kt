/*
 * Runs the SDK's login, pay and full-screen web pages inside one launcher activity, receiving that
 * activity's lifecycle calls. The companion launch starts the activity with a launch type and
 * extras. onCreate binds views by resource name, registers observers in initView, then
 * handleIntent stores the type, copies extras into the matching view model, sizes the sheet, adds
 * the fragment and plays the enter animation. Login and pay use a bottom sheet that slides up,
 * while full web uses a full-screen container. Closing goes through finish, which animates out and
 * then calls forceFinish; the flag that forceFinish sets makes the next finish call return false.
 */
package com.zalnovik.library.core.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentActivity
import com.zalnovik.library.base.MuMuBaseActivityApiImpl
import com.zalnovik.library.base.MuMuBaseFragment
import com.zalnovik.library.common.CommonInfoStore
import com.zalnovik.library.common.view.AndroidBug5497Workaround
import com.zalnovik.library.core.fullweb.MuMuFullWebFragment
import com.zalnovik.library.core.fullweb.MuMuFullWebViewModel
import com.zalnovik.library.core.login.MuMuLoginFragment
import com.zalnovik.library.core.login.MuMuLoginViewModel
import com.zalnovik.library.core.pay.MuMuPayFragment
import com.zalnovik.library.core.pay.MuMuPayViewModel
import com.zalnovik.library.core.ui.UIParams.Key
import com.zalnovik.library.core.ui.UIParams.Value
import com.zalnovik.library.utils.MR
import com.zalnovik.library.utils.Utils
import com.zalnovik.library.utils.formatCardTopRadius
import com.zalnovik.library.utils.getNavigationBarHeightAsync
import com.zalnovik.library.utils.getViewModel
import com.zalnovik.library.utils.invisible
import com.zalnovik.library.utils.isLandScape
import com.zalnovik.library.utils.onClick
import com.zalnovik.library.utils.setPressAlpha
import com.zalnovik.library.utils.showOrGone
import com.zalnovik.library.utils.startFragment
import com.zalnovik.library.utils.visible

class MuMuLaunchActivityApiImpl(activity: Activity) : MuMuBaseActivityApiImpl() {
    companion object {
        /**
         * Targets the activity by its class-name string in an explicit component. Bundle extras
         * are merged after the launch type, so a bundle that also holds Key.LAUNCH replaces it.
         * The fade transition is set right after starting, so it applies to this start.
         */
        fun launch(
            activity: Activity,
            launchType: Int,
            requestCode: Int,
            bundle: Bundle? = null
        ) {
            val intent = Intent()
            intent.putExtra(Key.LAUNCH, launchType)
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            intent.setComponent(ComponentName(activity, "com.zalnovik.library.core.ui.MuMuLaunchActivity"))
            activity.startActivityForResult(
                intent, requestCode
            )
            activity.overridePendingTransition(
                MR.getIdentifier("anim", "mumu_sdk_activity_fade_in"),
                MR.getIdentifier("anim", "mumu_sdk_activity_fade_out")
            )
        }
    }

    /**
     * Views are filled by hand in onCreate. Touching this before onCreate throws, because it is
     * lateinit.
     */
    private lateinit var mBinding: ZalnoVikActivityLaunchBinding
    /**
     * Becomes true only inside forceFinish. From then on finish returns false instead of playing
     * the exit animation again.
     */
    private var mForceFinish = false

    /**
     * Each view model is fetched from the host activity on first use. The cast means the host must
     * be a FragmentActivity by the time any of these is read.
     */
    private val mViewModel by lazy {
        (activity as FragmentActivity).getViewModel(MuMuLaunchViewModel::class.java)
    }
    private val mPayViewModel by lazy { (activity as FragmentActivity).getViewModel(MuMuPayViewModel::class.java) }
    private val mLoginViewModel by lazy { (activity as FragmentActivity).getViewModel(MuMuLoginViewModel::class.java) }
    private val mFullWebViewModel by lazy { (activity as FragmentActivity).getViewModel(MuMuFullWebViewModel::class.java) }

    private fun forceFinish(activity: Activity) {
        mForceFinish = true
        activity.finish()
        activity.overridePendingTransition(
            MR.getIdentifier("anim", "mumu_sdk_activity_fade_in"),
            MR.getIdentifier("anim", "mumu_sdk_activity_fade_out")
        )
    }

    /**
     * Setting the resize flag makes the resize observer rerun with the new orientation, so the
     * height cap and side margins are recomputed. The keyboard is hidden because the layout is
     * about to change.
     */
    override fun onConfigurationChanged(newConfig: Configuration, activity: Activity) {
        super.onConfigurationChanged(newConfig, activity)
        mViewModel.sheetLayoutResizeCall.value = true
        hideKeyboard(activity)
    }

    /**
     * The post waits until the sheet is laid out, so its height is known. Starting it one full
     * height below its place and animating to zero slides it up over 200 ms. Any other type,
     * including the -1 default, just shows the full sheet.
     */
    private fun animaToEnter(activity: Activity) {
        if (mViewModel.launchType == Value.Launch.LOGIN || mViewModel.launchType == Value.Launch.PAY) {
            mBinding.bottomSheet.post {
                mBinding.bottomSheet.translationY = mBinding.bottomSheet.height.toFloat()
                mBinding.bottomSheet.visible()
                mBinding.bottomSheet.animate()
                    .translationY(0f)
                    .setDuration(200)
                    .start()
            }
        } else {
            mBinding.fullSheet.visible()
        }
    }

    /**
     * Mirrors the enter animation by sliding the sheet down by its own height. forceFinish runs
     * only in the end action, so the activity closes after the slide ends. The full sheet closes
     * at once.
     */
    private fun animaToFinish(activity: Activity) {
        if (mViewModel.launchType == Value.Launch.LOGIN || mViewModel.launchType == Value.Launch.PAY) {
            mBinding.bottomSheet.post {
                mBinding.bottomSheet.animate()
                    .translationY(mBinding.bottomSheet.height.toFloat())
                    .setDuration(200)
                    .withEndAction {
                        mBinding.bottomSheet.invisible()
                        forceFinish(activity)
                    }.start()
            }
        } else {
            mBinding.fullSheet.invisible()
            forceFinish(activity)
        }
    }

    //针对不同的传入的type进行页面跳转动作
    private fun enterFragment(activity: Activity) {
        // There is no else branch, so an unknown launch type adds no fragment. Login and pay are
        // both added under the tag "LoginHome".
        when (mViewModel.launchType) {
            // 登录
            Value.Launch.LOGIN -> {
                activity.startFragment(
                    MuMuLoginFragment(),
                    mBinding.sheetContainer.id,
                    "LoginHome"
                )
            }

            // 支付
            Value.Launch.PAY -> {
                activity.startFragment(
                    MuMuPayFragment(),
                    mBinding.sheetContainer.id,
                    "LoginHome"
                )
            }

            // 全屏网页
            Value.Launch.FULL_WEBVIEW -> {
                activity.startFragment(
                    MuMuFullWebFragment(),
                    mBinding.fullContainer.id,
                    "FullWebView"
                )
            }

        }
    }

    /**
     * The type must be stored first, because every later step branches on it. initData runs before
     * enterFragment, so the view models already hold the extras when the fragments are created. A
     * missing extra gives -1.
     */
    private fun handleIntent(activity: Activity) {
        val intent = activity.intent
        val launchType = intent.getIntExtra(Key.LAUNCH, -1)
        mViewModel.launchType = launchType
        initData(activity)
        initBottomSheetLayout(activity)
        enterFragment(activity)
        animaToEnter(activity)
    }

    /**
     * Walks the fragments from the last added to the first. The first MuMuBaseFragment whose
     * handlePageClose returns true consumes the close. If none does, the animated finish runs.
     */
    private fun handleSheetClose(activity: Activity) {
        if (activity is FragmentActivity) {
            for (i in activity.supportFragmentManager.fragments.size - 1 downTo 0) {
                var fragment = activity.supportFragmentManager.fragments[i]
                if (fragment is MuMuBaseFragment) {
                    if (fragment.handlePageClose()) {
                        return
                    }
                }
            }
        }
        finish(activity)
    }

    /**
     * Uses the focused view, or the decor view if nothing has focus, only as the source of a
     * window token. Any exception is swallowed, so hiding the keyboard can never break the caller.
     */
    private fun hideKeyboard(activity: Activity) {
        try {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            if (imm != null) {
                val view = (activity.currentFocus ?: activity.window?.decorView) ?: return
                imm.hideSoftInputFromWindow(view.windowToken, 0)
                view.clearFocus()
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Only login and pay get a height target, taken from a dimension and then applied through the
     * resize flag. Full web sets no target.
     */
    private fun initBottomSheetLayout(activity: Activity) {
        val resources = activity.resources
        when (mViewModel.launchType) {
            Value.Launch.LOGIN -> {
                val bottomHeight = resources.getDimension(
                    MR.getIdentifier(
                        "dimen",
                        "mumu_sdk_px_564"
                    )
                ).toInt()
                mViewModel.sheetLayoutHeightTarget = bottomHeight
                mViewModel.sheetLayoutResizeCall.value = true
            }

            Value.Launch.PAY -> {
                val bottomHeight = resources.getDimension(
                    MR.getIdentifier(
                        "dimen",
                        "mumu_sdk_px_800"
                    )
                ).toInt()
                mViewModel.sheetLayoutHeightTarget = bottomHeight
                mViewModel.sheetLayoutResizeCall.value = true
            }
        }
    }

    /**
     * Missing extras fall back to defaults: empty strings, a goods count of 1 and a unit of 1L.
     * Full web reads only the URL.
     */
    private fun initData(activity: Activity) {
        val intent = activity.intent
        when (mViewModel.launchType) {
            Value.Launch.LOGIN -> {
                mLoginViewModel.quickLogin = intent.getBooleanExtra(Key.EXTRA_LOGIN_QUICK, false)
                mLoginViewModel.googleAccount.value = intent.getStringExtra(Key.EXTRA_LOGIN_QUICK_GOOGLE) ?: ""
                mLoginViewModel.emailAddress.value = intent.getStringExtra(Key.EXTRA_LOGIN_QUICK_EMAIL) ?: ""
            }

            Value.Launch.PAY -> {
                mPayViewModel.cpOrderId = intent.getStringExtra(Key.EXTRA_GAME_ORDER_ID) ?: ""
                mPayViewModel.cpUserId = intent.getStringExtra(Key.EXTRA_GAME_USER_ID) ?: ""
                mPayViewModel.goodsId = intent.getStringExtra(Key.EXTRA_GOODS_ID) ?: ""
                mPayViewModel.goodsName = intent.getStringExtra(Key.EXTRA_GOODS_NAME) ?: ""
                mPayViewModel.goodsCount = intent.getIntExtra(Key.EXTRA_GOODS_COUNT, 1)
                mPayViewModel.goodsUnit = intent.getLongExtra(Key.EXTRA_GOODS_UNIT, 1L)
                mPayViewModel.goodsCurrency = intent.getStringExtra(Key.EXTRA_GOODS_CURRENCY) ?: ""
                mPayViewModel.callbackUrl = intent.getStringExtra(Key.EXTRA_PAY_CALLBACK_URL) ?: ""
                mPayViewModel.customData = intent.getStringExtra(Key.EXTRA_PAY_CUSTOM_DATA) ?: ""
            }

            Value.Launch.FULL_WEBVIEW -> {
                mFullWebViewModel.webUrl = intent.getStringExtra(Key.EXTRA_WEBVIEW_URL) ?: ""
            }
        }
    }

    /**
     * Runs all its setup only for a FragmentActivity, which it also uses as the lifecycle owner
     * for every observer.
     */
    private fun initView(activity: Activity) {
        if (activity is FragmentActivity) {
            mViewModel.sheetTitle.observe(activity) {
                mBinding.sheetTitle.text = it
            }
            mViewModel.sheetCanBack.observe(activity) {
                mBinding.sheetBack.showOrGone(it)
                // The title's start margin depends on the back button. It is the 20 dimension when
                // the button is visible and the 72 dimension when it is gone, so the title keeps
                // its indent either way.
                val backMargin =
                    if (mBinding.sheetBack.visibility == View.VISIBLE)
                        activity.resources.getDimension(
                            MR.getIdentifier(
                                "dimen",
                                "mumu_sdk_px_20"
                            )
                        )
                    else
                        activity.resources.getDimension(
                            MR.getIdentifier(
                                "dimen",
                                "mumu_sdk_px_72"
                            )
                        )
                (mBinding.sheetTitle.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart =
                    backMargin.toInt()
            }
            mBinding.sheetBack.setPressAlpha()
            mBinding.sheetClose.onClick {
                handleSheetClose(activity)
            }
            mBinding.sheetBack.onClick {
                activity.onBackPressed()
            }
            mViewModel.sheetBackEnable.observe(activity) {
                // A disabled back button stays visible but is faded to 35% and stops taking
                // clicks.
                mBinding.sheetBack.alpha = if (it) 1f else 0.35f
                mBinding.sheetBack.isEnabled = it
            }
            // LiveData hands every setValue to this observer, even when the value is still true,
            // so each resize request recomputes the layout. The height is the navigation bar plus
            // the target, capped at 70% of the display height in portrait or 88% in landscape. For
            // example, a 2400 px display in portrait gives a cap of 1680. A 120 bar plus an 800
            // target gives 920, which is kept. A 1700 target gives 1820, which is cut to 1680.
            mViewModel.sheetLayoutResizeCall.observe(activity) {
                mBinding.root.getNavigationBarHeightAsync { navigationBarHeight ->
                    val maxHeightPixel =
                        activity.resources.displayMetrics.heightPixels
                    // 底部弹框不能超过屏幕高度的70%（横屏为88%）
                    var targetHeight =
                        navigationBarHeight + mViewModel.sheetLayoutHeightTarget
                    val maxHeight =
                        maxHeightPixel * (if (activity.isLandScape) 0.88f else 0.7f)
                    if (targetHeight > maxHeight) {
                        targetHeight = maxHeight.toInt()
                    }
                    // Landscape only: the same margin goes on both sides, which centres a narrower
                    // sheet. The margin is wider on long screens.
                    val sheetEndMargin = if (!activity.isLandScape) 0 else
                        if (Utils.isLongScreen(activity)) activity.resources.getDimension(
                            MR.getIdentifier(
                                "dimen",
                                "mumu_sdk_px_520"
                            )
                        ).toInt() else activity.resources.getDimension(
                            MR.getIdentifier(
                                "dimen",
                                "mumu_sdk_px_288"
                            )
                        ).toInt()
                    // Bottom padding equal to the navigation bar keeps the content above the bar.
                    // That is why the bar height was added to the sheet height.
                    mBinding.bottomSheet.setPadding(0, 0, 0, navigationBarHeight)

                    mBinding.bottomSheet.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        height = targetHeight
                        marginStart = sheetEndMargin
                        marginEnd = sheetEndMargin
                    }
                }
            }
            // Rounds only the top corners of the sheet, using the 38 dimension as the radius.
            mBinding.bottomSheet.formatCardTopRadius(
                activity.resources.getDimension(
                    MR.getIdentifier(
                        "dimen",
                        "mumu_sdk_px_38"
                    )
                ).toInt()
            )

            // 非MuMu模拟器时，通过AndroidBug5497Workaround监听键盘弹出与收起
            if (!CommonInfoStore.Rom.isMuMuEmulator()) {
                // Keyboard shifts are handled only for login pages and only when the ROM is not
                // the MuMu emulator.
                val keyboardListener = AndroidBug5497Workaround.assistActivity(activity)
                keyboardListener.setOnKeyboardShowListener { inputHeight ->
                    if (mViewModel.launchType == Value.Launch.LOGIN) {
                        // Lifts the sheet by the keyboard height minus the 124 dimension. For
                        // example, an 800 px keyboard with a 124 px offset gives a 676 px lift,
                        // set as a negative translationY. Hiding the keyboard resets it to zero.
                        val moveUp =
                            inputHeight - (activity.resources.getDimension(
                                MR.getIdentifier(
                                    "dimen",
                                    "mumu_sdk_px_124"
                                )
                            ))
                        mBinding.bottomSheet.translationY = -moveUp
                    }
                }
                keyboardListener.setOnKeyboardHideListener {
                    if (mViewModel.launchType == Value.Launch.LOGIN) {
                        mBinding.bottomSheet.translationY = 0f
                    }
                }
            }
        }
    }

    override fun onCreate(
        savedInstanceState: Bundle?,
        activity: Activity
    ) {
        super.onCreate(savedInstanceState, activity)
        // The result is set to OK before anything else, so every later close reports OK unless
        // something changes it.
        activity.setResult(Activity.RESULT_OK)
        val intent = activity.intent
        if (intent == null) {
            finish(activity)
            return
        }
        // The layout and each view id are looked up by resource name through MR, not through
        // generated R fields.
        activity.setContentView(MR.getIdentifier("layout", "mumu_sdk_activity_launch"))

        mBinding =
            ZalnoVikActivityLaunchBinding()
        mBinding.root = activity.findViewById(MR.getIdentifier("id", "root"))
        mBinding.bottomSheet = activity.findViewById(MR.getIdentifier("id", "bottomSheet"))
        mBinding.fullSheet = activity.findViewById(MR.getIdentifier("id", "fullSheet"))
        mBinding.sheetContainer = activity.findViewById(MR.getIdentifier("id", "sheetContainer"))
        mBinding.fullContainer = activity.findViewById(MR.getIdentifier("id", "fullContainer"))
        mBinding.sheetTitle = activity.findViewById(MR.getIdentifier("id", "sheetTitle"))
        mBinding.sheetClose = activity.findViewById(MR.getIdentifier("id", "sheetClose"))
        mBinding.sheetBack = activity.findViewById(MR.getIdentifier("id", "sheetBack"))
        // Observers are registered before handleIntent, so its sheet-size updates reach views that
        // are already wired.
        initView(activity)
        handleIntent(activity)
    }

    /**
     * The first call starts the exit animation and returns true. Once forceFinish has set the
     * flag, calls return false.
     */
    override fun finish(activity: Activity): Boolean {
        if (mForceFinish) {
            return false
        }
        animaToFinish(activity)
        return true
    }

    /**
     * A plain holder for the views that onCreate looks up by resource name.
     */
    class ZalnoVikActivityLaunchBinding {
        lateinit var root: ViewGroup
        lateinit var bottomSheet: View
        lateinit var fullSheet: ViewGroup
        lateinit var sheetContainer: ViewGroup
        lateinit var fullContainer: ViewGroup
        lateinit var sheetTitle: TextView
        lateinit var sheetClose: ImageView
        lateinit var sheetBack: ImageView
    }
}
