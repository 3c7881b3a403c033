package org.jaltato.wallet.jaltato.payment.select

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Return viewModelStore for BankDialogFragment
 */
internal class BankDialogFragmentViewModelStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    /**
     * The first call resolves the lazy owner. Later calls reuse that same owner, so every call
     * returns the store of one owner.
     */
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore

}
