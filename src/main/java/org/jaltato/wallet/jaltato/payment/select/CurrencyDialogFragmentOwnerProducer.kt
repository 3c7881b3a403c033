/*
 * Adapts an owner-producing function, calling it afresh on every invoke with no caching.
 */
package org.jaltato.wallet.jaltato.payment.select

import androidx.lifecycle.ViewModelStoreOwner

internal class CurrencyDialogFragmentOwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke() = ownerProducer()
}
