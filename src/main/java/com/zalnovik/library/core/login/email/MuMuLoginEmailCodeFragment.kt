/*
 * Runs the login step where the user types the code sent to their email address, and submits it
 * through the login view model shared with the activity. onCreateView inflates the layout and
 * fills the hand-made binding. onViewCreated then fetches both view models and wires the views in
 * initView. Each button press starts a login request whose LiveData updates drive the loading
 * state, the error text or closing the activity.
 */
package com.zalnovik.library.core.login.email

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zalnovik.library.base.MuMuBaseFragment
import com.zalnovik.library.common.LocalConfig
import com.zalnovik.library.common.view.MuMuSheetButton
import com.zalnovik.library.common.view.MuMuTextInputView
import com.zalnovik.library.core.login.MuMuLoginViewModel
import com.zalnovik.library.core.track.MuMuTrackHelper
import com.zalnovik.library.core.track.MuMuTrackParamValue
import com.zalnovik.library.core.ui.MuMuLaunchViewModel
import com.zalnovik.library.network.Status
import com.zalnovik.library.utils.MR
import com.zalnovik.library.utils.MuMuUtils
import com.zalnovik.library.utils.SpanInfo
import com.zalnovik.library.utils.TextSpanUtils
import com.zalnovik.library.utils.onClick

/**
 * 使用邮件验证码登录
 */
class MuMuLoginEmailCodeFragment : MuMuBaseFragment() {

    // region -------------- 启动页面数据 --------------
    private lateinit var mBinding: ZalnoVikFragmentLoginEmailCodeBinding
    /**
     * Both view models come from the activity scope, so the sheet title, back flag and email
     * address are shared with the other pages in the same container.
     */
    private lateinit var mLaunchViewModel: MuMuLaunchViewModel
    private lateinit var mViewModel: MuMuLoginViewModel
    // endregion

    // region -------------- 页面启动 --------------
    companion object {
        /**
         * Shows this page in the sheetContainer view under the tag LoginEmailCode, using the
         * caller fragment's startFragment.
         */
        fun entry( from: MuMuBaseFragment) {
            from.startFragment(MuMuLoginEmailCodeFragment(), MR.getIdentifier("id", "sheetContainer"), "LoginEmailCode")
        }
    }
    // endregion

    private fun initView() {

        mLaunchViewModel.sheetTitle.value = resources.getString(MR.getIdentifier("string", "mumu_sdk_login_email_code_title"))
        mLaunchViewModel.sheetCanBack.value = true

        // Shows an empty label when the email address was never set.
        val emailAddress = mViewModel.emailAddress.value ?: ""
        mBinding.codeAddress.text = emailAddress

        // On every edit, any old error is cleared, and the button is enabled only while the input
        // holds at least one character.
        mBinding.codeInput.addTextChangedListener {
            mBinding.codeInput.hideError()
            mBinding.codeButton.setBtnEnabled(it.isNotEmpty())
        }

        // Pressing done on the keyboard submits only when the button is enabled, so an empty code
        // is never sent this way.
        mBinding.codeInput.addKeyboardDoneListener {
            if( mBinding.codeButton.isEnabled ) {
                mBinding.codeButton.performClick()
            }
        }

        // Clears any earlier input before taking focus.
        mBinding.codeInput.setText("")
        mBinding.codeInput.showFocus()

        mBinding.codeButton.onClick {
            MuMuTrackHelper.trackLoginPageClick(MuMuTrackParamValue.CLICK_ENTER_CODE)
            mBinding.codeInput.hideError()

            loginByEmail()
        }
        
        
        // 设置帮助文本的点击效果
        val text = getString(MR.getIdentifier("string", "mumu_sdk_login_email_code_help"))
        TextSpanUtils.setClickableSpans(mBinding.codeHelp,  text, listOf(
            SpanInfo(text, {
                // 打开邮箱验证错误页面
                val url = LocalConfig.gameAgreementConfig?.verifyFailure ?: "https://www.vendor.example/redirect/nx/verificationfailure"
                MuMuUtils.openBrowser(requireActivity(), url )
            })
            ), MR.getIdentifier("color", "mumu_sdk_color_ffffff_a60"),
            MR.getIdentifier("color", "mumu_sdk_color_01A4FF"), MR.getIdentifier("color", "mumu_sdk_color_3485ff_a80"))
    
    }

    private fun loginByEmail() {
        val code = mBinding.codeInput.getInputText()
        // Each call gets a new result from the view model and adds a new observer to it, tied to
        // the view lifecycle.
        val result = mViewModel.loginByEmail( code )
        result.observe(viewLifecycleOwner) {
            when( it.status ) {
                Status.SUCCESS -> {
                    mBinding.codeButton.showLoading(false)
                    mBinding.codeInput.hideFocus()

                    // Success finishes the whole host activity, not just this fragment.
                    requireActivity().finish()
                }
                Status.ERROR -> {
                    mBinding.codeButton.showLoading(false)
                    // On failure, the message from the result is shown under the input.
                    mBinding.codeInput.showError(it.message)
                }
                Status.LOADING -> {
                    mBinding.codeButton.showLoading(true)
                }
            }
        }
    }

    override fun handleBackPressed(): Boolean {
        // Removes focus from the input before the default back handling runs.
        mBinding.codeInput.hideFocus()
        return  super.handleBackPressed()
    }

    /**
     * The views are found by resource names at runtime rather than by generated ids.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(MR.getIdentifier("layout", "mumu_sdk_fragment_login_email_code"), container,false)
        mBinding = ZalnoVikFragmentLoginEmailCodeBinding().apply {
            codeAddress = view.findViewById(MR.getIdentifier("id", "codeAddress"))
            codeInput = view.findViewById(MR.getIdentifier("id", "codeInput"))
            codeButton = view.findViewById(MR.getIdentifier("id", "codeButton"))
            codeHelp = view.findViewById(MR.getIdentifier("id", "codeHelp"))
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both view models must be set before initView runs, because it reads them, and the
        // lateinit fields would throw otherwise.
        mLaunchViewModel = getViewModel(MuMuLaunchViewModel::class.java, requireActivity())
        mViewModel = getViewModel(MuMuLoginViewModel::class.java, requireActivity())

        initView()

        MuMuTrackHelper.trackLoginPageView(MuMuTrackParamValue.PAGE_TYPE_INPUT_EMAIL_CODE)


    }

    /**
     * 邮件验证码页面的视图绑定
     */
    class ZalnoVikFragmentLoginEmailCodeBinding {
        /**
         * Filled in onCreateView; reading these fields before that throws.
         */
        lateinit var codeAddress: TextView
        lateinit var codeInput: MuMuTextInputView
        lateinit var codeButton: MuMuSheetButton
        lateinit var codeHelp: TextView
    }
}
