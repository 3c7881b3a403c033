/*
 * When the Compose effect is disposed, removes every observer bound to the parent fragment's view
 * lifecycle from selectExchangerObj.
 */
package org.jaltato.wallet.jaltato.exchange

import androidx.compose.runtime.DisposableEffectResult
import androidx.fragment.app.Fragment

class SelectExchangerObserverDisposable(
    private val exchangeViewModel: NewExchangeMainViewModel,
    private val parent: Fragment,
) : DisposableEffectResult {
    override fun dispose() {
        exchangeViewModel.selectExchangerObj.removeObservers(parent.viewLifecycleOwner)
    }
}
