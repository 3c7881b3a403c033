/*
 * Builds NotificationsViewModel on App.localStorage for viewModel(); the unchecked cast assumes
 * NotificationsViewModel is the requested class.
 */
package org.jaltato.wallet.modules.settings.notifications

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.jaltato.wallet.core.App

object NotificationsModule {
    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return NotificationsViewModel(App.localStorage) as T
        }
    }
}
