/*
 * Supplies the ViewModel factory that NewExchangeOtcProviderFragment uses.
 */
package org.jaltato.wallet.jaltato.exchange.otc.mercuryo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.jaltato.wallet.jaltato.exchange.otc.network.OtcNetworkManager

object NewCreateOtcOrderModule {

    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored: every request gets a provider ViewModel over a new
            // OtcNetworkManager.
            return NewExchangeOtcProviderViewModel(OtcNetworkManager()) as T
        }
    }
}
