/*
 * Wraps a ready MultiSendBitcoinModule.Factory as a producer lambda that returns that same
 * instance on every call.
 */
package org.jaltato.wallet.modules.send

import androidx.lifecycle.ViewModelProvider
import org.jaltato.wallet.jaltato.multisig.send.MultiSendBitcoinModule

class MultiSendBitcoinViewModelFactory(private val factory: MultiSendBitcoinModule.Factory) : () -> ViewModelProvider.Factory {
  override fun invoke(): ViewModelProvider.Factory = factory
}
