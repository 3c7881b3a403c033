/*
 * Wraps a ready SendBinanceModule.Factory as a producer lambda that returns that same instance on
 * every call.
 */
package org.jaltato.wallet.modules.send

import androidx.lifecycle.ViewModelProvider
import org.jaltato.wallet.modules.send.binance.SendBinanceModule

class SendBinanceViewModelFactory(private val factory: SendBinanceModule.Factory) : () -> ViewModelProvider.Factory {
  override fun invoke(): ViewModelProvider.Factory = factory
}
