/*
 * Each invoke builds a fresh AmountInputModeModule.Factory keyed by the wallet coin's uid and
 * hands it to whatever asks for a view-model factory.
 */
package org.jaltato.wallet.modules.send

import androidx.lifecycle.ViewModelProvider
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.modules.amount.AmountInputModeModule

class AmountInputModeViewModelFactoryProvider(private val wallet: Wallet) :  () -> ViewModelProvider.Factory {
  override fun invoke(): ViewModelProvider.Factory = AmountInputModeModule.Factory(wallet.coin.uid)
}
