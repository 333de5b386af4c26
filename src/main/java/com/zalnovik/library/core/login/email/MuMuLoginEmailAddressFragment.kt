/*
 * Collects an email address in the login sheet and requests a verification code for it. The
 * trimmed input is copied into the activity-scoped login view model, and the submit button is
 * enabled only while that address is non-empty. Tapping the button, or the keyboard's done action,
 * sends the request. Success opens the code-entry fragment, and an error shows its message under
 * the input.
 */
package com.zalnovik.library.core.login.email

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalnovik.library.base.MuMuBaseFragment
import com.zalnovik.library.common.view.MuMuSheetButton
import com.zalnovik.library.common.view.MuMuTextInputView
import com.zalnovik.library.core.login.MuMuLoginViewModel
import com.zalnovik.library.core.track.MuMuTrackHelper
import com.zalnovik.library.core.track.MuMuTrackParamValue
import com.zalnovik.library.core.ui.MuMuLaunchViewModel
import com.zalnovik.library.network.Status
import com.zalnovik.library.utils.MR
import com.zalnovik.library.utils.onClick

class MuMuLoginEmailAddressFragment : MuMuBaseFragment() {

    // Holds the views looked up in onCreateView.
    class ZalnoVikFragmentLoginEmailAddressBinding {
        lateinit var addressInput: MuMuTextInputView
        lateinit var addressButton: MuMuSheetButton
    }

    companion object {
        fun entry(from: MuMuBaseFragment) {
            // The container id and the string resources are resolved by name at runtime through
            // MR, not through generated R fields.
            from.startFragment(MuMuLoginEmailAddressFragment(), MR.getIdentifier("id", "sheetContainer"), "LoginEmailAddress")
        }
    }

    private lateinit var mBinding: ZalnoVikFragmentLoginEmailAddressBinding

    private lateinit var mLaunchViewModel: MuMuLaunchViewModel
    private lateinit var mViewModel: MuMuLoginViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(MR.getIdentifier("layout", "mumu_sdk_fragment_login_email_address"), container, false)
        mBinding = ZalnoVikFragmentLoginEmailAddressBinding().apply {
            addressInput = root.findViewById(MR.getIdentifier("id", "addressInput"))
            addressButton = root.findViewById(MR.getIdentifier("id", "addressButton"))
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both view models are scoped to the activity, so the typed address is shared with the
        // other login fragments and survives this fragment's recreation. They must be set before
        // initView, which reads them.
        mLaunchViewModel = getViewModel(MuMuLaunchViewModel::class.java, requireActivity())
        mViewModel = getViewModel(MuMuLoginViewModel::class.java, requireActivity())

        initView()

        MuMuTrackHelper.trackLoginPageView(MuMuTrackParamValue.PAGE_TYPE_INPUT_EMAIL)
    }

    private fun initView() {
        mLaunchViewModel.sheetTitle.value = resources.getString(MR.getIdentifier("string", "mumu_sdk_login_email_title"))
        mLaunchViewModel.sheetCanBack.value = true

        // Keeps the button state tied to the stored address. An input of "  " trims to an empty
        // string, so the button stays disabled.
        mViewModel.emailAddress.observe(viewLifecycleOwner) {
            mBinding.addressButton.setBtnEnabled(it!!.isNotEmpty())
        }

        // Every edit clears any earlier server error, so a stale message never sits under new
        // text.
        mBinding.addressInput.addTextChangedListener {
            mViewModel.emailAddress.value = it.trim()
            mBinding.addressInput.hideError()
        }

        // The enabled check stops the done key from submitting an empty address.
        mBinding.addressInput.addKeyboardDoneListener {
            if (mBinding.addressButton.isEnabled) {
                mBinding.addressButton.performClick()
            }
        }

        // Refills the field from the view model, for example when the user comes back from the
        // code screen.
        mBinding.addressInput.setText(mViewModel.emailAddress.value)
        mBinding.addressInput.showFocus()

        mBinding.addressButton.onClick {
            MuMuTrackHelper.trackLoginPageClick(MuMuTrackParamValue.CLICK_GET_CODE)
            mBinding.addressInput.hideError()
            requestEmailVerificationCode()
        }
    }

    private fun requestEmailVerificationCode() {
        // Observed with the view lifecycle, so updates stop once this view is destroyed. Both
        // success and error turn the button's loading state off.
        mViewModel.requestEmailVerificationCode().observe(viewLifecycleOwner) { result ->
            when (result.status) {
                Status.SUCCESS -> {
                    mBinding.addressButton.showLoading(false)
                    mBinding.addressInput.hideFocus()
                    MuMuLoginEmailCodeFragment.entry(this)
                }
                Status.ERROR -> {
                    mBinding.addressButton.showLoading(false)
                    mBinding.addressInput.showError(result.message)
                }
                Status.LOADING -> {
                    mBinding.addressButton.showLoading(true)
                }
            }
        }
    }

    override fun handleBackPressed(): Boolean {
        // Drops input focus before the base class handles back and supplies the return value.
        mBinding.addressInput.hideFocus()
        return super.handleBackPressed()
    }
}
