/*
 * Wraps a ready SendElrondModule.Factory as a producer lambda that returns that same instance on
 * every call.
 */
package org.jaltato.wallet.modules.send

import androidx.lifecycle.ViewModelProvider
import org.jaltato.wallet.modules.send.elrond.SendElrondModule

class SendElrondViewModelFactory(private val factory: SendElrondModule.Factory) : () -> ViewModelProvider.Factory {
  override fun invoke(): ViewModelProvider.Factory = factory
}
