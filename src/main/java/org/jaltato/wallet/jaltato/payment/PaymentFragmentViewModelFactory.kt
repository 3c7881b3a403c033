/*
 * Acts as a no-argument function that picks the ViewModelProvider.Factory for a ViewModel, reading
 * the lazy owner on each call.
 */
package org.jaltato.wallet.jaltato.payment

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

// Uses the owner's default factory when it has one, otherwise the fragment's.
class PaymentFragmentViewModelFactory(
    private val thisViewModels: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return ownerDelegate.value.let {
            // The fragment's default factory is the fallback, so an owner without defaults still
            // gets a factory.
            if (it is HasDefaultViewModelProviderFactory) it.defaultViewModelProviderFactory else thisViewModels.defaultViewModelProviderFactory
        }
    }
}
