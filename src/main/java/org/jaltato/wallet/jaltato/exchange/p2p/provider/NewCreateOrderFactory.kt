/*
 * Singleton producer that builds a new NewCreateOrderModule.Factory on every call.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import androidx.lifecycle.ViewModelProvider

internal object NewCreateOrderFactory : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = NewCreateOrderModule.Factory()
}
