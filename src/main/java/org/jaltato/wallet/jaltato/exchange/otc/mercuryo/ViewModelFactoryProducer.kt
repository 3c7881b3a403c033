/*
 * A stateless singleton producer that builds a new NewCreateOtcOrderModule.Factory on every call.
 */
package org.jaltato.wallet.jaltato.exchange.otc.mercuryo

import androidx.lifecycle.ViewModelProvider

private object ViewModelFactoryProducer : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return NewCreateOtcOrderModule.Factory()
    }
}
