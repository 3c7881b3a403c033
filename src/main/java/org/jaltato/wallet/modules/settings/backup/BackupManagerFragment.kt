/*
 * Lets the user reveal an account's recovery words and mark the account backed up. Three pieces of
 * remembered state drive the screen: the account list, the account waiting in the warning dialog,
 * and the account whose words are on screen. Tapping a mnemonic row sets asked. The dialog's
 * confirm button moves that account to shown. The written-down button saves the account with
 * isBackedUp set, reloads the list and clears shown.
 */
package org.jaltato.wallet.modules.settings.backup

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.BaseComposeFragment
import org.jaltato.wallet.entities.Account
import org.jaltato.wallet.entities.AccountType
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.ButtonPrimaryYellow
import org.jaltato.wallet.ui.compose.components.HsBackButton
import org.jaltato.wallet.ui.compose.components.RowUniversal
import org.jaltato.wallet.ui.compose.components.VSpacer
import org.jaltato.wallet.ui.compose.components.body_leah
import org.jaltato.wallet.ui.compose.components.subhead2_grey

/**
 * R.id.backupManagerFragment: the accounts with whether each is backed up. Tapping an account with
 * a mnemonic asks first, then shows its recovery words; confirming they are written down marks the
 * account backed up.
 */
class BackupManagerFragment : BaseComposeFragment() {
    @Composable
    override fun GetContent(navController: NavController) {
        ComposeAppTheme {
            BackupManagerScreen(navController)
        }
    }
}

@Composable
fun BackupManagerScreen(navController: NavController) {
    // Taken once from the account manager and kept across recompositions. Only the written-down
    // button reloads it, so changes made elsewhere do not appear while the screen stays composed.
    var accounts by remember { mutableStateOf(App.accountManager.accounts) }
    // The account waiting for the warning dialog; null means no dialog is shown.
    var asked by remember { mutableStateOf<Account?>(null) }
    // The account whose words are on screen; null shows the list instead.
    var shown by remember { mutableStateOf<Account?>(null) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ComposeAppTheme.colors.tyler)
    ) {
        // While words are on screen, back returns to the list instead of leaving, so the words
        // view behaves like a nested page.
        AppBar(
            title = TranslatableString.ResString(R.string.BackupManager_Title),
            navigationIcon = {
                HsBackButton(onClick = { if (shown != null) shown = null else navController.popBackStack() })
            },
        )
        // Copied to a local val so that the smart cast to non-null holds in the lambdas below,
        // since a delegated var cannot be smart cast.
        val account = shown
        // If the shown account is not a mnemonic, words is null and the list is drawn instead,
        // even though shown stays set.
        val words = (account?.type as? AccountType.Mnemonic)?.words
        if (account != null && words != null) {
            Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
                subhead2_grey(text = account.name, modifier = Modifier.padding(16.dp))
                // Numbering starts at 1, so index 0 appears as "1. word".
                words.forEachIndexed { index, word ->
                    body_leah(text = "${index + 1}. $word", modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp))
                }
            }
            // Rereading accounts after the save is what updates the status column. Without it, the
            // remembered list would keep showing the old backup status.
            ButtonPrimaryYellow(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                title = stringResource(R.string.BackupManager_WrittenDown),
                onClick = {
                    App.accountManager.save(account.copy(isBackedUp = true))
                    accounts = App.accountManager.accounts
                    shown = null
                },
            )
            VSpacer(24.dp)
        } else {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                accounts.forEach { item ->
                    RowUniversal(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        // A watched address has no words to back up.
                        onClick = if (item.type is AccountType.Mnemonic) ({ asked = item }) else null,
                    ) {
                        body_leah(text = item.name, modifier = Modifier.weight(1f))
                        subhead2_grey(
                            text = stringResource(
                                if (item.isBackedUp) R.string.BackupManager_BackedUp else R.string.BackupManager_NotBackedUp
                            )
                        )
                    }
                }
            }
        }
    }

    // Dismissing or cancelling only clears asked. Confirming clears asked and sets shown, which
    // swaps the list for that account's words.
    asked?.let { item ->
        AlertDialog(
            onDismissRequest = { asked = null },
            title = { Text(stringResource(R.string.BackupManager_Title)) },
            text = { Text(stringResource(R.string.BackupManager_ShowWordsWarning, item.name)) },
            confirmButton = {
                TextButton(onClick = {
                    asked = null
                    shown = item
                }) { Text(stringResource(R.string.BackupManager_Show)) }
            },
            dismissButton = {
                TextButton(onClick = { asked = null }) { Text(stringResource(R.string.Button_Cancel)) }
            },
        )
    }
}
