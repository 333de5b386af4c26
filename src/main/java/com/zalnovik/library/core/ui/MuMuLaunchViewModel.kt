package com.zalnovik.library.core.ui

import androidx.lifecycle.MutableLiveData

import com.zalnovik.library.base.MuMuBaseViewModel

/**
 * mu mu activity view model
 * define the public data of sdk ui activity
 */
internal class MuMuLaunchViewModel : MuMuBaseViewModel() {

    /**
     * sheet title
     */
    val sheetTitle = MutableLiveData<String>()

    /**
     * sheet can back
     */
    val sheetCanBack = MutableLiveData(false)

    /**
     * sheet back enable
     */
    val sheetBackEnable = MutableLiveData(true)

    /**
     * get page type from ui activity
     */
    var launchType = -1

    /**
     * target sheet layout height
     */
    var sheetLayoutHeightTarget = 0;

    /**
     * inform fragment to change sheet layout height
     */
    var sheetLayoutResizeCall = MutableLiveData<Boolean>()

}
