/*
 * Supplies CreationExtras for ViewModel creation, preferring the caller-given producer and
 * otherwise deriving them from a lazily resolved ViewModelStoreOwner.
 */
package org.jaltato.wallet.jaltato.payment.select

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

private class CreationExtrasProducer(
  private val extrasProducer: (() -> CreationExtras)?,
  private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
  override fun invoke(): CreationExtras {
    // A missing producer and a producer that returns null both fall through, and only then is the
    // owner Lazy resolved.
    val extrasFromProducer = extrasProducer?.invoke()
    if (extrasFromProducer != null) {
      return extrasFromProducer
    }
    
    // Fall back to the owner's default extras, or empty extras
    val owner = ownerDelegate.value
    return if (owner is HasDefaultViewModelProviderFactory) {
      owner.defaultViewModelCreationExtras
    } else {
      CreationExtras.Empty
    }
  }
}
