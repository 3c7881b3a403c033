/*
 * Returns the lazily held owner's view model store. The first call resolves the owner, and later
 * calls reuse it.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

private class ExolixOtcViewModelStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value
            .viewModelStore
    }
}
