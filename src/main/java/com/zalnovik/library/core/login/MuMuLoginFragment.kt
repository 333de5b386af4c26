/*
 * The login home screen: it offers Google, email and quick login, shows clickable agreement links,
 * and puts a tag beside the button of the last used login type. onCreateView must run first,
 * because it inflates the layout by resource name and fills the hand-built binding. onViewCreated
 * then gets both view models with the activity as owner and runs initView, which wires the clicks,
 * and then initData. Google login runs requestGoogleToken, then the googleAuth callbacks, then
 * loginWithGoogleToken, whose LiveData result finishes the activity on success. While it runs,
 * showGoogleLoading toggles the spinner and the last-login tag together.
 */
package com.zalnovik.library.core.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.zalnovik.library.account.MuMuHubAccount
import com.zalnovik.library.account.MuMuLoginRecord
import com.zalnovik.library.base.MuMuBaseFragment
import com.zalnovik.library.common.LocalConfig
import com.zalnovik.library.core.login.email.MuMuLoginEmailAddressFragment
import com.zalnovik.library.core.login.quick.MuMuQuickLoginAccountItem
import com.zalnovik.library.core.login.quick.MuMuQuickLoginFragment
import com.zalnovik.library.core.track.MuMuTrackHelper
import com.zalnovik.library.core.track.MuMuTrackParamValue
import com.zalnovik.library.core.ui.MuMuLaunchViewModel
import com.zalnovik.library.exception.MuMuExceptionFactory
import com.zalnovik.library.network.Status
import com.zalnovik.library.utils.MR
import com.zalnovik.library.utils.MuMuUtils
import com.zalnovik.library.utils.SpanInfo
import com.zalnovik.library.utils.TextSpanUtils
import com.zalnovik.library.utils.ToastUtils
import com.zalnovik.library.utils.gone
import com.zalnovik.library.utils.onClick
import com.zalnovik.library.utils.showOrGone
import com.zalnovik.library.utils.startAnim
import com.zalnovik.library.utils.stopAnim
import com.zalnovik.library.utils.visible

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MuMuLoginFragment : MuMuBaseFragment() {

    /**
     * Assigned in onCreateView; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var mBinding: ZalnoVikFragmentLoginBinding
    private lateinit var mViewModel: MuMuLoginViewModel
    private lateinit var mHostViewModel: MuMuLaunchViewModel

    /**
     * Stops any pending Google web request and reports a cancel to MuMuLoginCallback before
     * returning false.
     */
    override fun handlePageClose(): Boolean {
        mViewModel.cancelGoogleWebRequest()
        MuMuLoginCallback.onLoginFailed(MuMuExceptionFactory.Login.CANCEL)
        return false
    }

    override fun handleBackPressed() = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both view models must exist before initView and initData, since both read them.
        mHostViewModel = getViewModel(MuMuLaunchViewModel::class.java, requireActivity())
        mViewModel = getViewModel(MuMuLoginViewModel::class.java, requireActivity())

        initView()
        initData()
        MuMuTrackHelper.trackLoginPageView(type = MuMuTrackParamValue.PAGE_TYPE_LOGIN_HOME)
    }

    private fun initData() {
        if (mViewModel.quickLogin) {
            val account = mViewModel.googleAccount.value ?: ""
            val mail = mViewModel.emailAddress.value ?: ""
            if (account.isEmpty() && mail.isNotEmpty()) {
                MuMuLoginEmailAddressFragment.entry(this)
            }
            mViewModel.quickLogin = false
        }
        // The tag is placed from the saved record at once, without waiting for the account list.
        showLastLoginTag(true)
        loadAccountsData()
    }

    private fun initView() {
        // Title and back flag go to the host view model, not to views owned by this fragment.
        mHostViewModel.sheetTitle.value = resources.getString(MR.getIdentifier("string", "mumu_sdk_login_title"))
        mHostViewModel.sheetCanBack.value = false

        mBinding.loginWithGoogle.onClick {
            MuMuTrackHelper.trackLoginPageClick(type = MuMuTrackParamValue.CLICK_GOOGLE_LOGIN)
            requestGoogleToken()
        }
        mBinding.loginWithEmail.onClick {
            MuMuTrackHelper.trackLoginPageClick(type = MuMuTrackParamValue.CLICK_EMAIL_LOGIN)
            // Stops a running Google request before leaving for the email flow; the quick-login
            // click does the same.
            mViewModel.cancelGoogleWebRequest()
            MuMuLoginEmailAddressFragment.entry(this)
        }

        val agreementContent = getString(MR.getIdentifier("string", "mumu_sdk_login_agreement"))
        val agreementPrivacy = getString(MR.getIdentifier("string", "mumu_sdk_login_agreement_privacy"))
        val agreementService = getString(MR.getIdentifier("string", "mumu_sdk_login_agreement_service"))

        // Each SpanInfo pairs a substring of agreementContent with a click action. The fallback
        // URL is used when gameAgreementConfig or its field is null.
        val spanInfoList = listOf(
            SpanInfo(agreementPrivacy, {
                val url = LocalConfig.gameAgreementConfig?.privacyPolicy
                    ?: "https://www.game-portal.example/redirect/nx/privacypolicy/"
                MuMuUtils.openBrowser(requireActivity(), url)
            }),
            SpanInfo(agreementService, {
                val url = LocalConfig.gameAgreementConfig?.userAgreement
                    ?: "https://www.game-portal.example/redirect/nx/useragreement/"
                MuMuUtils.openBrowser(requireActivity(), url)
            })
        )
        // Colors are passed as resource ids looked up by name through MR.
        TextSpanUtils.setClickableSpans(
            mBinding.userAgreement, agreementContent, spanInfoList,
            defColor = MR.getIdentifier("color", "mumu_sdk_color_ffffff_a60"),
            spanColor = MR.getIdentifier("color", "mumu_sdk_color_01A4FF"),
            pressedHighlightColor = MR.getIdentifier("color", "mumu_sdk_color_3485ff_a80")
        )

        mBinding.loginQuick.onClick {
            mViewModel.cancelGoogleWebRequest()
            MuMuQuickLoginFragment.entry(this)
        }
    }

    private fun loadAccountsData() {
        val accountsData = mViewModel.loadAccountsData()
        // Observing with viewLifecycleOwner ties the observer to the view, so it is dropped when
        // the view is destroyed.
        accountsData.observe(viewLifecycleOwner) { result ->
            when (result.status) {
                Status.SUCCESS -> {
                    val list = result.data ?: listOf()
                    val restore = MuMuLoginRecord.restore()
                    // The cast throws if an item is not a MuMuQuickLoginAccountItem. With no saved
                    // record, restore?.uid is null, so an item is marked only if its uid is also
                    // null.
                    list.onEach { (it as MuMuQuickLoginAccountItem).isLastLogin = restore?.uid == it.uid }
                    // Clearing before addAll replaces the shared list instead of appending
                    // duplicates on each load.
                    mViewModel.accountListItems.clear()
                    mViewModel.accountListItems.addAll(list)
                    // Example: one saved account hides the quick-login button, two or more show
                    // it.
                    mBinding.loginQuick.showOrGone(list.size > 1)
                }
                // On error or while loading, the list and the button keep their previous state.
                Status.ERROR -> {}
                Status.LOADING -> {}
            }
        }
    }

    private fun loginWithGoogleToken(googleToken: String) {
        // Every call makes a new LiveData and a new observer, one per login attempt.
        val loginResp = mViewModel.loginByGoogleToken(googleToken)
        loginResp.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    showGoogleLoading(false)
                    // On success, the host activity is closed.
                    requireActivity().finish()
                }
                Status.ERROR -> {
                    showGoogleLoading(false)
                    val msg = getString(MR.getIdentifier("string", "mumu_sdk_toast_login_failed"))
                    ToastUtils.toast(requireContext(), msg)
                }
                Status.LOADING -> {}
            }
        }
    }

    private fun requestGoogleToken() {
        showGoogleLoading(true)
        // A null token is passed on as an empty string. The cancel and failure paths hide the
        // spinner here; the success path hides it in loginWithGoogleToken.
        mViewModel.googleAuth(requireActivity(), successCallback = { googleToken ->
            loginWithGoogleToken(googleToken ?: "")
        }, cancelCallback = {
            showGoogleLoading(false)
        }, failureCallback = {
            showGoogleLoading(false)
            val msg = getString(MR.getIdentifier("string", "mumu_sdk_toast_login_failed"))
            ToastUtils.toast(requireContext(), msg)
        })
    }

    private fun showGoogleLoading(visible: Boolean) {
        // Launched on Main in the fragment's lifecycleScope, so callbacks from other threads can
        // still touch views.
        lifecycleScope.launch(Dispatchers.Main) {
            mBinding.googleLoading.showOrGone(visible)
            if (visible) {
                mBinding.googleLoading.startAnim(MR.getIdentifier("anim", "mumu_sdk_rotate_loop"))
            } else {
                mBinding.googleLoading.stopAnim()
            }
            // The tag is hidden while the spinner shows and placed again when it stops.
            showLastLoginTag(!visible)
        }
    }

    private fun showLastLoginTag(visible: Boolean) {
        if (!visible) {
            mBinding.lastLoginTag.gone()
            return
        }
        val loginRecord = MuMuLoginRecord.restore()
        // Login type codes: 1000 = email, 1001 = Google
        val targetView = when (loginRecord?.loginType) {
            MuMuHubAccount.LoginType.EMAIL -> mBinding.loginWithEmail
            MuMuHubAccount.LoginType.GOOGLE -> mBinding.loginWithGoogle
            else -> null
        }
        if (targetView == null) {
            mBinding.lastLoginTag.gone()
            return
        }
        // If the params are not RelativeLayout params, the rules are skipped but the tag is still
        // shown. The old rules are removed before new ones are added, so the tag aligns only to
        // the chosen button.
        val layoutParams = mBinding.lastLoginTag.layoutParams as? RelativeLayout.LayoutParams
        layoutParams?.apply {
            removeRule(RelativeLayout.ALIGN_TOP)
            removeRule(RelativeLayout.ALIGN_BOTTOM)
            addRule(RelativeLayout.ALIGN_TOP, targetView.id)
            addRule(RelativeLayout.ALIGN_BOTTOM, targetView.id)
        }
        mBinding.lastLoginTag.visible()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Layout and view ids are resolved at runtime by name through MR, not through generated R
        // fields.
        val layoutResId = MR.getIdentifier("layout", "mumu_sdk_fragment_login")
        val layout = inflater.inflate(layoutResId, container, false)
        mBinding = ZalnoVikFragmentLoginBinding().apply {
            loginWithGoogle = layout.findViewById(MR.getIdentifier("id", "loginWithGoogle"))
            loginWithEmail = layout.findViewById(MR.getIdentifier("id", "loginWithEmail"))
            userAgreement = layout.findViewById(MR.getIdentifier("id", "userAgreement"))
            loginQuick = layout.findViewById(MR.getIdentifier("id", "loginQuick"))
            googleLoading = layout.findViewById(MR.getIdentifier("id", "googleLoading"))
            lastLoginTag = layout.findViewById(MR.getIdentifier("id", "lastLoginTag"))
        }
        return layout
    }

    /**
     * A hand-filled holder for the views found in onCreateView; every field is lateinit and set
     * there.
     */
    class ZalnoVikFragmentLoginBinding {
        lateinit var loginWithGoogle: View
        lateinit var loginWithEmail: View
        lateinit var userAgreement: TextView
        lateinit var loginQuick: View
        lateinit var googleLoading: View
        lateinit var lastLoginTag: View
    }
}
