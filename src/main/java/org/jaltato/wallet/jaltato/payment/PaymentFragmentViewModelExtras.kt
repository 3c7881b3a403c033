/*
 * Acts as a no-argument function yielding the CreationExtras used when a ViewModel is created.
 */
package org.jaltato.wallet.jaltato.payment

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy

// Supplies creation extras: the producer's if it yields any, else the owner's defaults.
class PaymentFragmentViewModelExtras(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // The lazy owner is read only when there is no producer or the producer returns null.
        return extrasProducer?.invoke() ?: ownerDelegate.value.let {
            if (it is HasDefaultViewModelProviderFactory) {
                it.defaultViewModelCreationExtras
            } else {
                // Owners without default factory support get empty extras.
                CreationExtras.Empty
            }
        }
    }
}
