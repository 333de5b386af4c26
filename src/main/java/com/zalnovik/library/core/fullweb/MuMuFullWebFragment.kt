/*
 * Shows a web page full screen. onCreateView inflates a layout found by name through MR and fills
 * a hand-built binding. onViewCreated reads that binding, so it must run afterwards. It creates a
 * MuMuWebView inside the container and loads the URL from an activity-level view model. Back
 * presses step through web history before finishing the activity, and the close button always
 * finishes it.
 */
package com.zalnovik.library.core.fullweb

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalnovik.library.base.MuMuBaseFragment
import com.zalnovik.library.common.view.webview.MuMuWebView
import com.zalnovik.library.common.view.webview.WebViewDelegateAdapter
import com.zalnovik.library.common.view.webview.prompt.WebViewPromptAdapter
import com.zalnovik.library.utils.MR
import com.zalnovik.library.utils.getStatusBarHeightAsync
import com.zalnovik.library.utils.onClick

class MuMuFullWebFragment : MuMuBaseFragment() {

    /**
     * Passes the hosting activity to getViewModel, so webUrl is read from an activity-level
     * instance.
     */
    private val mViewModel: MuMuFullWebViewModel by lazy {
        getViewModel(MuMuFullWebViewModel::class.java, requireActivity())
    }

    private lateinit var mBinding: ZalnoVikFragmentFullWebBinding

    private var mWebView: MuMuWebView? = null

    /**
     * Always reports the press as handled: goes back a page when history exists, otherwise
     * finishes the activity, including when the web view is null.
     */
    override fun handleBackPressed(): Boolean {
        if (mWebView?.canGoBack() == true) {
            mWebView?.goBack()
        } else {
            requireActivity().finish()
        }
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val rootView =
            inflater.inflate(MR.getIdentifier("layout", "mumu_sdk_fragment_full_web"), container, false)

        // Views are located by ids resolved from names through MR rather than through generated
        // bindings.
        mBinding = ZalnoVikFragmentFullWebBinding().apply {
            root = rootView
            webContainer = rootView.findViewById(MR.getIdentifier("id", "webContainer"))
            close = rootView.findViewById(MR.getIdentifier("id", "close"))
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mWebView = MuMuWebView(requireContext(), null).apply {
            mBinding.webContainer.addView(this)
        }

        mWebView?.run {
            setBackgroundColor(Color.TRANSPARENT)
            // Clearing history before the first load keeps canGoBack in handleBackPressed limited
            // to pages visited here.
            clearHistory()

            // Empty adapter subclasses register callbacks without overriding any behaviour.
            setDelegateCallback(object : WebViewDelegateAdapter() {})
            setPromptCallback(object : WebViewPromptAdapter() {})

            // webUrl is read once here, so changing it later does not reload the page.
            loadUrl(mViewModel.webUrl)
        }

        mBinding.close.onClick {
            requireActivity().finish()
        }

        // Push the close button below the status bar
        mBinding.root.getStatusBarHeightAsync { statusBarHeight ->
            val params = mBinding.close.layoutParams as ViewGroup.MarginLayoutParams
            // toInt truncates the dimension; for example, a 24 px status bar plus a 10.6 px
            // dimension gives a top margin of 34 px.
            params.topMargin = statusBarHeight + resources.getDimension(MR.getIdentifier("dimen", "mumu_sdk_px_10"))
                .toInt()
            mBinding.close.layoutParams = params
        }
    }

    /**
     * Holder filled in onCreateView; reading a field before then throws because each is lateinit.
     */
    class ZalnoVikFragmentFullWebBinding {
        lateinit var root: View
        lateinit var webContainer: ViewGroup
        lateinit var close: View
    }

}
