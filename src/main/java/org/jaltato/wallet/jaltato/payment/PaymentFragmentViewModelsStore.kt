/*
 * Returns the view model store of the lazily held owner, which is resolved on first access and
 * reused on later calls.
 */
package org.jaltato.wallet.jaltato.payment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class PaymentFragmentViewModelsStore(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    operator override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
