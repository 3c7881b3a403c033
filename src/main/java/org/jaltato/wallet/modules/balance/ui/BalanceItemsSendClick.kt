/*
 * Click handler that resolves the wallet for an address through the view model and opens the send
 * screen. The screen's title is formatted from the wallet's coin code.
 */
package org.jaltato.wallet.modules.balance.ui

import androidx.navigation.NavController

import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.core.slideFromRight
import org.jaltato.wallet.jaltato.multisig.network.models.multisig.AddressObj
import org.jaltato.wallet.jaltato.multisig.views.MultisigViewModel
import org.jaltato.wallet.modules.send.SendFragment

class BalanceItemsSendClick(
    private val multisigViewModel: MultisigViewModel,
    private val item: AddressObj,
    private val navController: NavController,
) : () -> Unit {
    override fun invoke() {
        // Exceptions thrown by wallet() are not caught here and propagate out of invoke.
        val wallet = multisigViewModel.wallet(item)
        val title: String =
            Translator.getString(R.string.Send_Title, wallet.token.fullCoin.coin.code)
        val params = SendFragment.prepareParams(wallet, title)
        navController.slideFromRight(R.id.sendXFragment, params)
    }
}
