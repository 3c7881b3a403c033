/*
 * Wraps an owner-producing lambda, calling it again on every invoke without caching the owner.
 */
package org.jaltato.wallet.jaltato.payment.select

import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelOwnerProducer(
  private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
  override fun invoke(): ViewModelStoreOwner {
    return ownerProducer()
  }
}
