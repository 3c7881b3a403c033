/*
 * Builds the Exzi OTC view model with a new ExziManager.Base and a SendWrapper over the app's
 * adapter manager.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exzi

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.jaltato.wallet.core.App
import org.jaltato.wallet.jaltato.SendWrapper
import org.jaltato.wallet.jaltato.exchange.otc.exzi.network.ExziManager

object ExziOtcModule {

    class Factory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Whatever modelClass is asked for, this returns this view model through an unchecked
            // cast.
            return ExziOtcProviderViewModel(
                ExziManager.Base(),
                SendWrapper(App.adapterManager)
            ) as T
        }
    }
}
