/*
 * Shows a sheet listing saved accounts, where a tap logs in with an account or, in edit mode,
 * deletes it. onCreateView inflates the layout and fills a small view holder. onViewCreated then
 * gets two view models scoped to the activity and one without that argument, wires the adapter and
 * observers in initView, and loads rows in initData. While accountRequestLogin holds an item, the
 * other rows are blocked and editing and back are disabled. Closing the page during that time
 * opens a wait-or-close dialog whose button text follows cancelLoginTimes.
 */
package com.zalnovik.library.core.login.quick

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalnovik.library.base.MuMuBaseFragment
import com.zalnovik.library.core.login.MuMuLoginViewModel
import com.zalnovik.library.core.track.MuMuTrackHelper
import com.zalnovik.library.core.track.MuMuTrackParamValue
import com.zalnovik.library.core.ui.MuMuLaunchViewModel
import com.zalnovik.library.core.ui.dialog.MuMuCommonDialog
import com.zalnovik.library.network.Status
import com.zalnovik.library.utils.MR
import com.zalnovik.library.utils.MuMuLog
import com.zalnovik.library.utils.ToastUtils
import com.zalnovik.library.utils.onClick
import com.zalnovik.library.utils.showOrGone
import com.zalnovik.library.utils.showOrInvisible

class MuMuQuickLoginFragment : MuMuBaseFragment() {

    private lateinit var mBinding: ZalnoVikFragmentQuickLoginListBinding
    private lateinit var mLaunchViewModel: MuMuLaunchViewModel
    private lateinit var mLoginViewModel: MuMuLoginViewModel
    private lateinit var mViewModel: MuMuQuickLoginViewModel
    private lateinit var mAccountListAdapter: MuMuQuickLoginAccountsAdapter

    private var mWaitCancelDialog: MuMuCommonDialog? = null

    companion object {
        /**
         * Starts a new instance in the container found by the resource name sheetContainer,
         * passing the string LoginQuick as the third argument.
         */
        fun entry(from: MuMuBaseFragment) {
            val fragment = MuMuQuickLoginFragment()
            from.startFragment(
                fragment,
                MR.getIdentifier("id", "sheetContainer"),
                "LoginQuick"
            )
        }
    }

    /**
     * Toggles the list and the empty view against each other. With itemCount 0 the list is hidden,
     * the empty view is shown and the Edit button is disabled.
     */
    private fun emptyCheck() {
        val isEmpty = mAccountListAdapter.itemCount <= 0
        val isNotEmpty = !isEmpty
        mBinding.accountListView.showOrInvisible(isNotEmpty)
        mBinding.emptyView.showOrInvisible(isEmpty)
        mBinding.accountListEdit.isEnabled = isNotEmpty
    }

    /**
     * Must run after initView, because the adapter is created there. The rows come from the login
     * view model's list, which is shared across the activity.
     */
    private fun initData() {
        // 初始化包含玩家列表
        mAccountListAdapter.setItems(mLoginViewModel.accountListItems)
        emptyCheck()
    }

    private fun initView() {
        mLaunchViewModel.sheetTitle.value = resources.getString(MR.getIdentifier("string", "mumu_sdk_login_quick_title"))
        mLaunchViewModel.sheetCanBack.value = true

        // The first callback only logs in, and is ignored in edit mode. The second deletes in edit
        // mode and logs in otherwise.
        mAccountListAdapter = MuMuQuickLoginAccountsAdapter({
            if (mViewModel.editMode.value != true) {
                tryLoginAccount(it)
            }
        }, {
            if (mViewModel.editMode.value == true) {
                // 记录点击删除玩家按钮
                MuMuTrackHelper.trackLoginPageClick(MuMuTrackParamValue.CLICK_DELETE_ACCOUNT)
                tryDeleteAccount(it)
            } else {
                tryLoginAccount(it)
            }
        })
        mBinding.accountListView.adapter = mAccountListAdapter
        mBinding.accountListView.layoutManager = LinearLayoutManager(requireContext())

        mBinding.accountListEdit.onClick {
            // 记录点击编辑按钮
            MuMuTrackHelper.trackLoginPageClick(MuMuTrackParamValue.CLICK_EDIT)
            mViewModel.editMode.value = true
        }
        mBinding.accountListDone.onClick {
            // 记录点击【完成】按钮
            MuMuTrackHelper.trackLoginPageClick(MuMuTrackParamValue.CLICK_DONE)
            mViewModel.editMode.value = false
        }

        // Swaps the Edit and Done buttons and passes the flag to the adapter, so the rows can
        // change how they look.
        mViewModel.editMode.observe(viewLifecycleOwner) {
            mBinding.accountListEdit.showOrGone(!it)
            mBinding.accountListDone.showOrGone(it)
            mAccountListAdapter.setEditMode(it)
        }

        // A non-null value means a login is under way. With accounts A, B and C and B requested, A
        // and C get isBlock true and isLoading false, and B gets isLoading true. When the value
        // returns to null, every flag clears.
        mViewModel.accountRequestLogin.observe(viewLifecycleOwner) { accountItem ->
            // 处理登录状态
            val isLoading = accountItem != null
            // Marks the requested item directly, so it is flagged even if it is not in
            // accountListItems.
            accountItem?.isLoading = isLoading
            for (item in mLoginViewModel.accountListItems) {
                item.isBlock = isLoading && item != accountItem
                item.isLoading = isLoading && item == accountItem
            }
            mAccountListAdapter.updateItems()
            mBinding.accountListEdit.isEnabled = !isLoading
            mLaunchViewModel.sheetBackEnable.value = !isLoading
        }

        // Each new count rewrites the wait button's label. At zero or below, the dialog is
        // dismissed. Before handlePageClose builds a dialog, mWaitCancelDialog is null and nothing
        // happens.
        mViewModel.cancelLoginTimes.observe(viewLifecycleOwner) { times->
            if (times <= 0) {
                mWaitCancelDialog?.dismiss()
            }
            mWaitCancelDialog?.getPositiveButton()?.text = requireActivity().getString(MR.getIdentifier("string", "mumu_sdk_login_quick_cancel_wait"), times.toString())
        }
    }

    /**
     * The row leaves the adapter before the view model reports back, so the list updates at once.
     * Success and error are only logged, with another emptiness check on success.
     */
    private fun tryDeleteAccount(accountItem: MuMuQuickLoginAccountItem) {
        mAccountListAdapter.removeItem(accountItem)
        emptyCheck()
        // Each delete creates a fresh LiveData, observed for the life of the view.
        mViewModel.deleteAccount(accountItem).observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                Status.SUCCESS -> {
                    MuMuLog.d("tryDeleteAccount success account=$accountItem")
                    emptyCheck()
                }

                Status.LOADING -> {
                    MuMuLog.d("tryDeleteAccount loading")
                }

                Status.ERROR -> {
                    MuMuLog.d("tryDeleteAccount error msg=${resource.message}")
                }
            }
        }
    }

    private fun tryLoginAccount(accountItem: MuMuQuickLoginAccountItem) {
        // Called before the login request starts.
        mViewModel.waitCancelLogin()
        mViewModel.loginWithAccount(accountItem).observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                // Success dismisses any open wait dialog and finishes the host activity. Error
                // dismisses the dialog and shows a toast, leaving the list open.
                Status.SUCCESS -> {
                    MuMuLog.d("tryLoginAccount success account=${resource.data}")
                    mWaitCancelDialog?.dismiss()
                    requireActivity().finish()
                }

                Status.LOADING -> {
                    MuMuLog.d("tryLoginAccount loading")
                }

                Status.ERROR -> {
                    MuMuLog.d("tryLoginAccount error msg=${resource.message}")
                    mWaitCancelDialog?.dismiss()
                    ToastUtils.toast(requireContext(), getString(MR.getIdentifier("string", "mumu_sdk_toast_login_failed")))
                }
            }
        }
    }

    /**
     * 处理返回事件
     */
    override fun handleBackPressed(): Boolean {
        // Returns true while a login request is pending, and false otherwise.
        return mViewModel.accountRequestLogin.value != null
    }

    /**
     * 处理窗口关闭事件
     */
    override fun handlePageClose(): Boolean {
        // Only a pending login stops the close. The dialog's wait label uses the current
        // cancelLoginTimes, or 0 if it is unset. Wait runs an empty callback, and close finishes
        // the activity. Returning true reports that the close was handled.
        return if (mViewModel.accountRequestLogin.value != null) {
            mWaitCancelDialog = MuMuCommonDialog.build(
                context = requireActivity(),
                title = requireActivity().getString(MR.getIdentifier("string", "mumu_sdk_login_quick_cancel_title")),
                message = requireActivity().getString(MR.getIdentifier("string", "mumu_sdk_login_quick_cancel_message")),
                positiveText = requireActivity().getString(MR.getIdentifier("string", "mumu_sdk_login_quick_cancel_wait"), (mViewModel.cancelLoginTimes.value ?: 0).toString()),
                negativeText = requireActivity().getString(MR.getIdentifier("string", "mumu_sdk_login_quick_cancel_close")),
                onPositiveClick = {},
                onNegativeClick = {
                    requireActivity().finish()
                })
            mWaitCancelDialog?.show()
            true
        } else {
            // 没有请求账号登录，不拦截
            false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout and view ids are looked up by name through MR at runtime, and the found views
        // are stored in the holder.
        val view = inflater.inflate(MR.getIdentifier("layout", "mumu_sdk_fragment_quick_login_list"), container, false)
        mBinding = ZalnoVikFragmentQuickLoginListBinding().apply {
            accountListView = view.findViewById(MR.getIdentifier("id", "accountListView"))
            accountListEdit = view.findViewById(MR.getIdentifier("id", "accountListEdit"))
            accountListDone = view.findViewById(MR.getIdentifier("id", "accountListDone"))
            emptyView = view.findViewById(MR.getIdentifier("id", "emptyView"))
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The first two view models are scoped to the activity, so their state is shared with
        // other fragments of that activity.
        mLaunchViewModel = getViewModel(MuMuLaunchViewModel::class.java, requireActivity())
        mLoginViewModel = getViewModel(MuMuLoginViewModel::class.java, requireActivity())
        mViewModel = getViewModel(MuMuQuickLoginViewModel::class.java)

        // Order matters: initView creates mAccountListAdapter, which initData and emptyCheck then
        // read.
        initView()
        initData()

        // 记录进入快速登录页
        MuMuTrackHelper.trackLoginPageView(MuMuTrackParamValue.PAGE_TYPE_LOGIN_QUICK)
    }

    /**
     * A plain holder for the four views, filled in onCreateView. Reading a field before that
     * throws, because the fields are lateinit.
     */
    class ZalnoVikFragmentQuickLoginListBinding {
        lateinit var accountListView: RecyclerView
        lateinit var accountListEdit: TextView
        lateinit var accountListDone: TextView
        lateinit var emptyView: View
    }
}
