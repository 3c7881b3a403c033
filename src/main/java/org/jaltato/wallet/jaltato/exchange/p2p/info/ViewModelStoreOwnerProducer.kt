/*
 * On each call, runs the wrapped producer and returns the Fragment it yields, cast to its
 * ViewModelStoreOwner type.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.info

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelStoreOwnerProducer constructor(private val ownerProducer: () -> Fragment): () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer() as ViewModelStoreOwner
    }

}
