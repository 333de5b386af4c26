/*
 * Extension helpers for activities: one fetches an activity-scoped view model, the other swaps a
 * fragment into a container with slide animations.
 */
package com.zalnovik.library.utils

import android.app.Activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import com.zalnovik.library.base.MuMuBaseViewModel

fun <T : MuMuBaseViewModel> FragmentActivity.getViewModel(clazz: Class<T>): T {
    // NewInstanceFactory builds T by its no-arg constructor. The provider is keyed on the
    // activity's store, so repeated calls with the same class return the same instance.
    return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(clazz)
}

/**
 * 仅当 backStackName 非空时才将 fragment 加入回退栈
 */
fun Activity.startFragment(fragment: Fragment, containerId: Int, backStackName: String? = null) {
    // Plain activities are ignored silently, with no transaction.
    if (this !is FragmentActivity) return

    val transaction = supportFragmentManager
        .beginTransaction()
        .setCustomAnimations(
            MR.getIdentifier("anim", "mumu_sdk_slide_in_right"),
            MR.getIdentifier("anim", "mumu_sdk_slide_out_left"),
            MR.getIdentifier("anim", "mumu_sdk_slide_in_left"),
            MR.getIdentifier("anim", "mumu_sdk_slide_out_right")
        )
        .replace(containerId, fragment)
    if (!backStackName.isNullOrEmpty()) {
        transaction.addToBackStack(backStackName)
    }
    // commit() is asynchronous, so the fragment is attached after this returns.
    transaction.commit()
}
