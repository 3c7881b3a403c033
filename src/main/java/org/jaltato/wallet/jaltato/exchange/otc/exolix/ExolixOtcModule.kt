/*
 * Supplies the ViewModelProvider factory that builds ExolixOtcProviderViewModel with a new
 * OtcNetworkManager and the app-wide adapter manager.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.jaltato.wallet.core.App
import org.jaltato.wallet.jaltato.exchange.otc.network.OtcNetworkManager

object ExolixOtcModule {

    class Factory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is not checked; the result is always this view model cast to T.
            return ExolixOtcProviderViewModel(
                OtcNetworkManager(),
                App.adapterManager
            ) as T
        }
    }
}
