/*
 * Builds a new ExolixOtcModule.Factory on every call and caches nothing between invocations.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import androidx.lifecycle.ViewModelProvider

private object ExolixOtcModuleFactoryProducer : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return ExolixOtcModule.Factory()
    }
}
