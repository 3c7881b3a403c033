/*
 * Wraps a ready SendBitcoinModule.Factory as a producer lambda that returns that same instance on
 * every call.
 */
package org.jaltato.wallet.modules.send

import androidx.lifecycle.ViewModelProvider
import org.jaltato.wallet.modules.send.bitcoin.SendBitcoinModule

class SendBitcoinViewModelFactory(private val factory: SendBitcoinModule.Factory) : () -> ViewModelProvider.Factory {
  override fun invoke(): ViewModelProvider.Factory = factory
}
