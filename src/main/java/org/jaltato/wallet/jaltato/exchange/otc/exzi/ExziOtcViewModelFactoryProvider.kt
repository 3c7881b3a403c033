/*
 * Singleton function that builds and returns a new ExziOtcModule.Factory on each call, for use as
 * a view-model factory producer.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exzi

import androidx.lifecycle.ViewModelProvider

object ExziOtcViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return ExziOtcModule.Factory()
    }
}
