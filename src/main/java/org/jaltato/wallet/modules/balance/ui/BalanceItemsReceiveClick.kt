/*
 * Click handler that opens the receive-address screen for the wallet the view model resolves for
 * an address. If either call in the try block throws BackupRequiredError, it shows the
 * backup-required dialog instead, with a description built from the error's account name and coin
 * title.
 */
package org.jaltato.wallet.modules.balance.ui

import androidx.navigation.NavController

import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.core.slideFromBottom
import org.jaltato.wallet.core.slideFromRight
import org.jaltato.wallet.jaltato.multisig.network.models.multisig.AddressObj
import org.jaltato.wallet.jaltato.multisig.views.MultisigViewModel
import org.jaltato.wallet.modules.balance.BackupRequiredError
import org.jaltato.wallet.modules.manageaccount.dialogs.BackupRequiredDialog
import org.jaltato.wallet.modules.receive.address.ReceiveAddressFragment

class BalanceItemsReceiveClick(
    private val multisigViewModel: MultisigViewModel,
    private val item: AddressObj,
    private val navController: NavController,
) : () -> Unit {
    override fun invoke() {
        try {
            val params = ReceiveAddressFragment.params(multisigViewModel.wallet(item))
            navController.slideFromRight(R.id.receiveFragment, params)
        } catch (error: BackupRequiredError) {
            val description = Translator.getString(
                R.string.ManageAccount_BackupRequired_Description,
                error.account.name,
                error.coinTitle,
            )
            val params = BackupRequiredDialog.prepareParams(error.account, description)
            // The dialog slides up from the bottom, while the receive screen slides in from the
            // right.
            navController.slideFromBottom(R.id.backupRequiredDialog, params)
        }
    }
}
