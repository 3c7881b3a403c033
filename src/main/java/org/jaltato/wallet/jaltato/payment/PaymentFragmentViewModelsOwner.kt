/*
 * A function object that calls the given owner producer again on every invocation, without caching
 * its result.
 */
package org.jaltato.wallet.jaltato.payment

import androidx.lifecycle.ViewModelStoreOwner

class PaymentFragmentViewModelsOwner(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    operator override fun invoke(): ViewModelStoreOwner {
        return ownerProducer.invoke()
    }
}
