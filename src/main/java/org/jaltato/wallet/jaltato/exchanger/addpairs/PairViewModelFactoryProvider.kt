/*
 * Each call creates a new PairModule.Factory for building view models.
 */
package org.jaltato.wallet.jaltato.exchanger.addpairs

import androidx.lifecycle.ViewModelProvider

internal object PairViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    override fun invoke() = PairModule.Factory()
}
