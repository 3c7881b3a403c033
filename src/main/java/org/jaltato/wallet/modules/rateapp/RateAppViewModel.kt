package org.jaltato.wallet.modules.rateapp

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel

/**
 * Knows whether the balance page is on screen, the only place the app may ask for a rating.
 */
class RateAppViewModel : ViewModel() {

    var balancePageActive by mutableStateOf(false)
        private set

    fun onBalancePageActive() {
        balancePageActive = true
    }

    fun onBalancePageInactive() {
        balancePageActive = false
    }
}
