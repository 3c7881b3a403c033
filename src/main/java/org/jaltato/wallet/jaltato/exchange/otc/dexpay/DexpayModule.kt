/*
 * Supplies the Dexpay provider screen's view model, built with a new OtcNetworkManager and the
 * app-wide adapter manager.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.jaltato.wallet.core.App
import org.jaltato.wallet.jaltato.exchange.otc.network.OtcNetworkManager

object DexpayModule {

    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Always builds DexpayProviderViewModel, whatever class is asked for.
            return DexpayProviderViewModel(OtcNetworkManager(), App.adapterManager) as T
        }
    }
}
