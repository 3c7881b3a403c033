/*
 * Sets the view model's expand flag to the inverse of focus, so gaining focus collapses the view.
 */
package org.jaltato.wallet.jaltato.exchange

import android.util.Log

suspend fun collapseP2P(
    hasFocus: Boolean, viewModel: NewExchangeMainViewModel
) {
    Log.e(
        "searchProvider",
        hasFocus.toString()
    )
    viewModel.expandView.value = !hasFocus
}
