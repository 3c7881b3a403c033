package org.jaltato.wallet.modules.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Tells the host activity when to return to the main screen. Nothing in the app asks for that
 * yet, so [navigateToMainLiveData] stays false; [onNavigatedToMain] resets it after a return.
 */
class MainActivityViewModel : ViewModel() {

    private val navigateToMain = MutableLiveData(false)
    val navigateToMainLiveData: LiveData<Boolean> = navigateToMain

    fun onNavigatedToMain() {
        navigateToMain.value = false
    }

    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MainActivityViewModel() as T
        }
    }
}
