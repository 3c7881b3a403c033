/*
 * Wraps an owner-producing lambda as a Function0 and calls it anew on every invoke.
 */
package org.jaltato.wallet.jaltato.multisig.views

import androidx.lifecycle.ViewModelStoreOwner

class OwnerProducer(private val ownerProducer: () -> ViewModelStoreOwner) :
    Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
