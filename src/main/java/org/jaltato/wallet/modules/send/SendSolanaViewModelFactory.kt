/*
 * Wraps a ready SendSolanaModule.Factory as a producer lambda that returns that same instance on
 * every call.
 */
package org.jaltato.wallet.modules.send

import androidx.lifecycle.ViewModelProvider
import org.jaltato.wallet.modules.send.solana.SendSolanaModule

class SendSolanaViewModelFactory(private val factory: SendSolanaModule.Factory) : () -> ViewModelProvider.Factory {
  override fun invoke(): ViewModelProvider.Factory = factory
}
