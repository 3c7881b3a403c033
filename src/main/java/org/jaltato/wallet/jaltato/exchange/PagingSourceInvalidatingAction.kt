/*
 * Callback that logs and then sets the view model's P2P update flag to true for whatever observes
 * that flag.
 */
package org.jaltato.wallet.jaltato.exchange

import android.util.Log

class PagingSourceInvalidatingAction(private val viewModel: NewExchangeMainViewModel) : () -> Unit {
    override fun invoke() {
        Log.d(
            "ExchangerSource 1",
            "LaunchedEffect"
        )
        viewModel.updateP2P.value = true
    }
}
