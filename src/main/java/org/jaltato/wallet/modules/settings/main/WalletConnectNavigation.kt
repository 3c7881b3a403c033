/*
 * Decides where the WalletConnect entry leads from the view model's support state. When it is
 * supported, it slides in the WalletConnect graph; otherwise it slides up a screen explaining why
 * not. Two states are compared by equality, while the other two are matched by type so smart
 * casting exposes their fields.
 */
package org.jaltato.wallet.modules.settings.main

import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.core.slideFromBottom
import org.jaltato.wallet.core.slideFromRight
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.modules.manageaccount.dialogs.BackupRequiredDialog
import org.jaltato.wallet.modules.walletconnect.WCAccountTypeNotSupportedDialog
import org.jaltato.wallet.modules.walletconnect.version2.WC2Manager

/**
 * Lambda that navigates to WalletConnect or a restriction dialog depending on [MainSettingsViewModel.getWalletConnectSupportState].
 */
internal class WalletConnectNavigation(
    private val viewModel: MainSettingsViewModel,
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        val walletConnectSupportState = viewModel.getWalletConnectSupportState()
        // A state that matches none of these four branches leaves navigation unchanged.
        if (walletConnectSupportState == WC2Manager.SupportState.Supported) {
            navController.slideFromRight(R.id.wallet_connect_graph)
        } else if (walletConnectSupportState == WC2Manager.SupportState.NotSupportedDueToNoActiveAccount) {
            navController.slideFromBottom(R.id.wcErrorNoAccountFragment)
        } else if (walletConnectSupportState is WC2Manager.SupportState.NotSupportedDueToNonBackedUpAccount) {
            // The backup-required dialog gets the account carried by the state plus the translated
            // need-backup text.
            val text = Translator.getString(R.string.WalletConnect_Error_NeedBackup)
            navController.slideFromBottom(
                R.id.backupRequiredDialog, BackupRequiredDialog.prepareParams(
                    walletConnectSupportState.account,
                    text
                )
            )
        } else if (walletConnectSupportState is WC2Manager.SupportState.NotSupported) {
            // The unsupported-account dialog receives the account type description carried by the
            // state.
            navController.slideFromBottom(
                R.id.wcAccountTypeNotSupportedDialog,
                WCAccountTypeNotSupportedDialog.prepareParams(walletConnectSupportState.accountTypeDescription)
            )
        }
    }
}
