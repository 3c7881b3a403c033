/*
 * Produces a fresh DexMainModule.Factory on every call, as a factory producer.
 */
package org.jaltato.wallet.jaltato.exchanger.main

import androidx.lifecycle.ViewModelProvider

internal object MainViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return DexMainModule.Factory()
    }
}
