package org.jaltato.wallet.jaltato.multisig.send.advanced

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel

/**
 * The advanced settings page of the multisig send: whether the lock-time row is shown.
 */
class MultiSendBtcAdvancedSettingsViewModel : ViewModel() {

    var lockTimeEnabled by mutableStateOf(false)
        private set

    fun onToggleLockTime(enabled: Boolean) {
        lockTimeEnabled = enabled
    }

    fun reset() {
        lockTimeEnabled = false
    }
}
