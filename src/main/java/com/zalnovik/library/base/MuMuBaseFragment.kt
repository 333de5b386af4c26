/*
 * Fragment base that gives fragments ViewModel lookup scoped to a chosen owner, recursive
 * back-press and page-close handling, and fragment starting through the host activity. Back and
 * close handling descend into child fragments depth-first, and the first fragment that returns
 * true stops the search.
 */
package com.zalnovik.library.base

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.zalnovik.library.utils.startFragment

open class MuMuBaseFragment : Fragment() {

    /**
     * 如果ViewModel是通用的,则由Activity获取ViewModel;否则如果只是Fragment内使用,则由Fragment获取ViewModel.
     */
    fun <T : MuMuBaseViewModel> getViewModel(clazz: Class<T>, owner: ViewModelStoreOwner = this): T =
        ViewModelProvider(owner, ViewModelProvider.NewInstanceFactory()).get(clazz)

    /**
     * 包括其子Fragment
     * 该处理返回键的优先级,Fragment比Activity高
     * @return true代表拦截此次返回键操作,不让Activity再处理
     */
    open fun handleBackPressed(): Boolean {
        // A fragment that is not attached never intercepts, and it does not touch
        // childFragmentManager.
        if (!isAdded) return false
        // Fragment处理逻辑优先级比Activity高,先处理子Fragment
        childFragmentManager.fragments.forEach { fragment ->
            if (fragment is MuMuBaseFragment && fragment.handleBackPressed()) {
                // The first child, in manager order, whose own handler or nested children claim
                // the event ends the search.
                return true
            }
        }

        // Subclasses that override this can call super first, so that child fragments keep
        // priority over their own handling.
        return false // 代表返回键事件没有被处理,继续往下走,不拦截
    }

    /**
     * 处理页面关闭时的操作,包括其子Fragment
     * 该处理关闭页面的优先级,Fragment比Activity高
     * @return true代表拦截此次事件,不让Activity再处理
     */
    open fun handlePageClose(): Boolean {
        // The same detachment guard and child-first rule apply as in handleBackPressed.
        if (!isAdded) return false
        // Fragment处理逻辑优先级比Activity高,先处理子Fragment
        childFragmentManager.fragments.forEach { fragment ->
            if (fragment is MuMuBaseFragment && fragment.handlePageClose()) {
                return true
            }
        }

        return false // 代表事件没有被处理,继续往下走,不拦截
    }

    fun startFragment(fragment: Fragment, containerId: Int, tag: String? = null) {
        // If the fragment is not attached, activity is null and nothing is started.
        this.activity?.startFragment(fragment, containerId, tag)
    }

}
