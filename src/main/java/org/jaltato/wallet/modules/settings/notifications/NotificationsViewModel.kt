/*
 * Keeps the notifications-tab flag in step between local storage and Compose state, reading it
 * once at creation and, on change, writing storage, then the cached field, then republishing the
 * UI state.
 */
package org.jaltato.wallet.modules.settings.notifications

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import org.jaltato.wallet.core.ILocalStorage

class NotificationsViewModel(
    private val localStorage: ILocalStorage,
) : ViewModel() {

    private var notificationsTabEnabled = localStorage.notificationsTabEnabled

    var uiState by mutableStateOf(NotificationsUIState(notificationsTabEnabled))

    fun onSetMarketTabsEnabled(enabled: Boolean) {
        localStorage.notificationsTabEnabled = enabled
        notificationsTabEnabled = enabled
        emitState()
    }

    private fun emitState() {
        // Assigning a new instance to the state property makes Compose recompose readers.
        uiState = NotificationsUIState(notificationsTabEnabled)
    }
}
