/*
 * Each ViewModel gets a main-thread coroutine scope built on its own Job. Cancelling that Job in
 * onCleared stops every coroutine launched in mUiScope.
 */
package com.zalnovik.library.base

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

open class MuMuBaseViewModel : ViewModel() {

    private var mViewModelJob = Job()
    var mUiScope = CoroutineScope(Dispatchers.Main + mViewModelJob)

    public override fun onCleared() {
        super.onCleared()
        mViewModelJob.cancel()
    }
}
