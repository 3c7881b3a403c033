/*
 * Chooses the ViewModelProvider.Factory for BankDialogFragment, preferring the owner's default
 * factory over the fragment's own.
 */
package org.jaltato.wallet.jaltato.payment.select

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider.Factory
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Returns default view model factory for BankDialogFragment
 */
internal class BankDialogFragmentViewModelFactoryProducer(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> Factory {
    override fun invoke(): Factory {
        // Reading ownerDelegate.value forces the lazy owner. An owner that does not implement
        // HasDefaultViewModelProviderFactory falls through to the fragment's default factory.
        return (ownerDelegate.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }

}
