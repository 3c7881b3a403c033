/*
 * Produces a fresh PaymentModule.Factory on every invocation, for use wherever a ViewModel factory
 * producer lambda is expected.
 */
package org.jaltato.wallet.jaltato.payment.select

import androidx.lifecycle.ViewModelProvider

import org.jaltato.wallet.jaltato.payment.PaymentModule

internal object PaymentViewModelFactoryProvider : () -> ViewModelProvider.Factory {
  override fun invoke(): ViewModelProvider.Factory {
    return PaymentModule.Factory()
  }
}
