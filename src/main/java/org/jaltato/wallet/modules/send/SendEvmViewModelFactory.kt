/*
 * Wraps a ready SendEvmModule.Factory as a producer lambda that returns that same instance on
 * every call.
 */
package org.jaltato.wallet.modules.send

import androidx.lifecycle.ViewModelProvider
import org.jaltato.wallet.modules.send.evm.SendEvmModule

class SendEvmViewModelFactory(private val factory: SendEvmModule.Factory) : () -> ViewModelProvider.Factory {
  override fun invoke(): ViewModelProvider.Factory = factory
}
