/*
 * Yields the ViewModelStore of the lazily resolved owner, so the store comes from whichever owner
 * the Lazy first produces.
 */
package org.jaltato.wallet.jaltato.payment.select

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class CurrencyDialogFragmentViewModelStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore =
        ownerDelegate.value.viewModelStore
}
