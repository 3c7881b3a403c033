/*
 * Singleton producer that returns a new address view model factory on each call.
 */
package org.jaltato.wallet.jaltato.multisig.views

import androidx.lifecycle.ViewModelProvider

object MultisigAddressFactoryProducer : Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        return MultisigModule.FactoryAddress()
    }
}
