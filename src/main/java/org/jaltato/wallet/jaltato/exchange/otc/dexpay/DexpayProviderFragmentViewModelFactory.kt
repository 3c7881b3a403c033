/*
 * Supplies a new DexpayModule.Factory on each invocation, as a ViewModelProvider.Factory producer.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import androidx.lifecycle.ViewModelProvider

internal object DexpayProviderFragmentViewModelFactory : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return DexpayModule.Factory()
    }
}
