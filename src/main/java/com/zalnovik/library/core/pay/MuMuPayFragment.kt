/*
 * Shows the cashier web page inside a sheet and reports the payment result. onViewCreated fetches
 * the two view models, binds webLoadState to the loading, error and web views, and calls
 * tryCreateMuMuOrder 300 ms later. A successful order opens a MuMuWebView on the cached
 * cashierUrl. The page's prompt callbacks then resize the sheet and set the finished state, pass
 * the payment result to MuMuPayCallback, or finish the activity. mPaySucceed is set by a
 * successful result and stops handlePageClose from also reporting a cancel.
 */
package com.zalnovik.library.core.pay

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalnovik.library.base.MuMuBaseFragment
import com.zalnovik.library.common.view.MuMuSkeletonView
import com.zalnovik.library.common.view.webview.MuMuWebView
import com.zalnovik.library.common.view.webview.WebViewDelegateAdapter
import com.zalnovik.library.common.view.webview.prompt.WebViewPromptAdapter
import com.zalnovik.library.core.track.MuMuTrackHelper
import com.zalnovik.library.core.ui.MuMuLaunchViewModel
import com.zalnovik.library.exception.MuMuExceptionFactory
import com.zalnovik.library.network.Status
import com.zalnovik.library.utils.MR
import com.zalnovik.library.utils.MuMuLog
import com.zalnovik.library.utils.onClick
import com.zalnovik.library.utils.showOrInvisible

/**
 * Describe：收银台</br>
 */
internal class MuMuPayFragment : MuMuBaseFragment() {

    /**
     * These values are only compared inside the webLoadState observer. Each one makes a different
     * one of the loading, error and web container views visible.
     */
    companion object {
        // 页面加载状态
        private const val WEB_LOAD_LOADING = 0
        private const val WEB_LOAD_FINISH = 1
        private const val WEB_LOAD_ERROR = 2
    }

    /**
     * Set in onViewCreated. It must not be read before then, because lateinit access throws.
     */
    private lateinit var mPayViewModel: MuMuPayViewModel

    /**
     * Receives the sheet height target and the resize trigger worked out from the loaded page.
     */
    private lateinit var mLaunchViewModel: MuMuLaunchViewModel

    /**
     * Null until an order succeeds and again after onDestroyView. Back presses and destroy use a
     * safe call, so in those times they do nothing.
     */
    private var mWebView: MuMuWebView? = null

    /**
     * Set to true only by a successful onPaymentComplete and never reset. Once set, closing the
     * page no longer reports CANCEL.
     */
    private var mPaySucceed = false

    /**
     * 打开收银台页面
     */
    private fun openCashierPage() {
        val webView = MuMuWebView(requireContext(), null)
        mWebView = webView
        mBinding.webContainer.addView(webView)

        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.clearHistory()

        webView.setDelegateCallback(object : WebViewDelegateAdapter() {
            // Ignore Implement
        })

        webView.setPromptCallback(object : WebViewPromptAdapter() {
            override fun onPageLoadComplete(payChannelNum: Int) {
                MuMuLog.d("MuMuPay promptCallback : onH5LoadComplete")
                // payChannelNum counts rows. The height is two mumu_sdk_px_181 dimens, plus one
                // mumu_sdk_px_104 per row, plus one mumu_sdk_px_12 gap between rows. With 3 rows
                // that is 2×181 + 3×104 + 2×12 in those dimens. A value of 0 or less changes
                // nothing, so the loading state stays on.
                if (payChannelNum > 0) {
                    // page height
                    val totalHeight = (requireContext().resources.getDimension(MR.getIdentifier("dimen", "mumu_sdk_px_181")) +
                            requireContext().resources.getDimension(MR.getIdentifier("dimen", "mumu_sdk_px_181")) +
                            (requireContext().resources.getDimension(MR.getIdentifier("dimen", "mumu_sdk_px_104")) * payChannelNum)
                            + (requireContext().resources.getDimension(MR.getIdentifier("dimen", "mumu_sdk_px_12")) * (payChannelNum - 1))).toInt()

                    // update SheetLayout height
                    mLaunchViewModel.sheetLayoutHeightTarget = totalHeight
                    // The target is assigned before the trigger fires, so whoever reacts to the
                    // trigger reads the new height.
                    mLaunchViewModel.sheetLayoutResizeCall.value = true

                    // FINISH hides the loading and error views, shows the web container and stops
                    // the skeletons.
                    mPayViewModel.webLoadState.value = WEB_LOAD_FINISH
                }
            }

            override fun onPaymentComplete(isSucceed: Boolean) {
                MuMuLog.d("MuMuPay promptCallback : onPaymentComplete")
                if (isSucceed) {
                    // This must be set before the callback runs, so that a close that follows is
                    // not also reported as a cancel.
                    mPaySucceed = true
                    MuMuPayCallback.onPaySuccess()
                } else {
                    // A failed result leaves mPaySucceed unchanged, so a later close also reports
                    // CANCEL unless an earlier result succeeded.
                    MuMuPayCallback.onPayFailed(MuMuExceptionFactory.Pay.PAY_FAIL)
                }
            }

            override fun onClosePage() {
                // Closing from the page finishes the whole host activity, not only this fragment.
                requireActivity().finish()
            }
        })


        val orderData = mPayViewModel.cacheOrderData
        // With no cached order or no cashierUrl, an empty string is passed to loadUrl.
        val cashierUrl = orderData?.cashierUrl ?: ""
        webView.loadUrl(cashierUrl)
    }

    /**
     * 显示骨架动画
     */
    private fun showSkeletonAnim(show: Boolean) {
        // All four skeleton views are started together while loading and stopped together in every
        // other state.
        val skeletonItems = listOf(
            mBinding.skeletonItem1,
            mBinding.skeletonItem2,
            mBinding.skeletonItem3,
            mBinding.skeletonItem4
        )
        skeletonItems.forEach { view ->
            if (show) {
                view.start()
            } else {
                view.stop()
            }
        }
    }

    /**
     * 创建订单
     */
    private fun tryCreateMuMuOrder() {
        MuMuLog.od("MuMuPay - tryCreateMuMuOrder")
        val liveData = mPayViewModel.createOrder()
        // The observer is tied to viewLifecycleOwner, so no updates arrive after the view is
        // destroyed.
        liveData.observe(this@MuMuPayFragment.viewLifecycleOwner) { resource ->
            when (resource.status) {
                Status.SUCCESS -> {
                    MuMuLog.od("MuMuPay - createOrder success")
                    // Success does not set FINISH. The state stays LOADING, with skeletons
                    // running, until the page reports more than zero pay channels.
                    openCashierPage()
                }
                Status.ERROR -> {
                    MuMuLog.oe("MuMuPay - createOrder error: ${resource.message}")
                    // ERROR shows the error view, which holds the retry button.
                    mPayViewModel.webLoadState.value = WEB_LOAD_ERROR
                }
                Status.LOADING -> {
                    // LOADING hides the web container and error view and starts the skeleton
                    // animation.
                    mPayViewModel.webLoadState.value = WEB_LOAD_LOADING
                }
            }
        }
    }

    /**
     * Back is always consumed. It steps back in the WebView history instead of leaving the page,
     * and with no WebView it does nothing but still returns true.
     */
    override fun handleBackPressed(): Boolean {
        mWebView?.goBack()
        return true
    }

    /**
     * Closing the page is reported to the host as a cancelled payment, unless the payment was
     * reported as successful, and then tracked.
     */
    override fun handlePageClose(): Boolean {
        // Pay cancel
        if (!mPaySucceed) MuMuPayCallback.onPayFailed(MuMuExceptionFactory.Pay.CANCEL)

        // 埋点
        MuMuTrackHelper.trackPayClose()
        return false
    }

    // region Binding
    class ZalnoVikFragmentPayBinding {
        lateinit var root: View

        lateinit var webContainer: ViewGroup

        lateinit var webLoadingView: View
        lateinit var webErrorView: View
        lateinit var webErrorRetry: View
        lateinit var skeletonItem1: MuMuSkeletonView
        lateinit var skeletonItem2: MuMuSkeletonView
        lateinit var skeletonItem3: MuMuSkeletonView
        lateinit var skeletonItem4: MuMuSkeletonView
    }

    /**
     * Assigned in onCreateView and read by the state observer, the retry button, the delayed call
     * and onDestroyView.
     */
    private lateinit var mBinding: ZalnoVikFragmentPayBinding
    // endregion

    // region Lifecycle
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layoutId = MR.getIdentifier("layout", "mumu_sdk_fragment_pay")
        // The view is inflated without attaching it to container, because the fragment manager
        // adds it.
        return inflater.inflate(
            layoutId,
            container,
            false
        ).apply rootView@{
            mBinding = ZalnoVikFragmentPayBinding().apply {
                root = this@rootView
                webContainer = this@rootView.findViewById(
                    MR.getIdentifier("id", "webContainer")
                )
                webLoadingView = this@rootView.findViewById(
                    MR.getIdentifier("id", "webLoadingView")
                )
                webErrorView = this@rootView.findViewById(
                    MR.getIdentifier("id", "webErrorView")
                )
                webErrorRetry = this@rootView.findViewById(
                    MR.getIdentifier("id", "webErrorRetry")
                )

                skeletonItem1 = this@rootView.findViewById(
                    MR.getIdentifier("id", "skeletonItem1")
                )
                skeletonItem2 = this@rootView.findViewById(
                    MR.getIdentifier("id", "skeletonItem2")
                )
                skeletonItem3 = this@rootView.findViewById(
                    MR.getIdentifier("id", "skeletonItem3")
                )
                skeletonItem4 = this@rootView.findViewById(
                    MR.getIdentifier("id", "skeletonItem4")
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both view models are fetched here, before the observer and the delayed order call that
        // use them.
        mPayViewModel = getViewModel(MuMuPayViewModel::class.java, requireActivity())

        mLaunchViewModel = getViewModel(MuMuLaunchViewModel::class.java, requireActivity())

        // Any value other than the three constants hides all three views and stops the skeletons.
        mPayViewModel.webLoadState.observe(viewLifecycleOwner) { state ->
            mBinding.webLoadingView.showOrInvisible(state == WEB_LOAD_LOADING)
            mBinding.webErrorView.showOrInvisible(state == WEB_LOAD_ERROR)
            mBinding.webContainer.showOrInvisible(state == WEB_LOAD_FINISH)
            showSkeletonAnim(state == WEB_LOAD_LOADING)
        }

        // Web Error Retry Button
        mBinding.webErrorRetry.onClick {
            // Retry runs the whole order creation again, not only a reload of the page.
            tryCreateMuMuOrder()
        }

        // The first order request runs 300 ms after the view is created, if the view still exists.
        mBinding.root.postDelayed({
            if (this@MuMuPayFragment.view != null) tryCreateMuMuOrder() // create order
        }, 300L)
    }

    override fun onDestroyView() {
        // The cashier WebView is released with the page's view.
        mBinding.webContainer.removeAllViews()
        mWebView?.destroy()
        mWebView = null
        // super runs last so the bound views can still be reached above.
        super.onDestroyView()
    }
    // endregion
}
