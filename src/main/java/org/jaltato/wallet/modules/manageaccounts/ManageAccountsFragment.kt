/*
 * Hosts the account list in a Compose fragment; the fragment only wraps ManageAccountsScreen in
 * the app theme. The screen reads its rows from ManageAccountsViewModel, which
 * ManageAccountsModule.Factory builds unless a caller passes its own. A tap on an account calls
 * onSelect first and then pops the back stack, so the new active account is stored before the
 * previous screen shows again. Two fixed rows after the accounts lead to account creation and
 * wallet import.
 */
package org.jaltato.wallet.modules.manageaccounts

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseComposeFragment
import org.jaltato.wallet.core.navigateWithTermsAccepted
import org.jaltato.wallet.core.slideFromRight
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.HsBackButton
import org.jaltato.wallet.ui.compose.components.HSpacer
import org.jaltato.wallet.ui.compose.components.RowUniversal
import org.jaltato.wallet.ui.compose.components.body_leah
import org.jaltato.wallet.ui.compose.components.subhead2_grey

class ManageAccountsFragment : BaseComposeFragment() {
    @Composable
    override fun GetContent(navController: NavController) {
        // ManageAccountsScreen reads ComposeAppTheme.colors, so it is composed inside the theme.
        ComposeAppTheme {
            ManageAccountsScreen(navController)
        }
    }
}

/**
 * The accounts, the active one marked; tapping one makes it active and returns to the main screen.
 * Create and Import add another account.
 */
@Composable
fun ManageAccountsScreen(
    navController: NavController,
    viewModel: ManageAccountsViewModel = viewModel(factory = ManageAccountsModule.Factory()),
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ComposeAppTheme.colors.tyler)
    ) {
        AppBar(
            title = TranslatableString.ResString(R.string.SettingsSecurity_ManageKeys),
            navigationIcon = { HsBackButton(onClick = { navController.popBackStack() }) },
        )
        LazyColumn {
            // Rows are keyed by account id, so ids must be unique, since LazyColumn rejects
            // duplicate keys. The keys also let rows keep their identity when viewItems is
            // replaced after a selection.
            items(viewModel.viewItems, key = { it.id }) { item ->
                RowUniversal(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    onClick = {
                        viewModel.onSelect(item)
                        navController.popBackStack()
                    },
                ) {
                    // The weight takes the free width, pushing the Active label to the row's end.
                    body_leah(text = item.name, modifier = Modifier.weight(1f))
                    if (item.active) {
                        HSpacer(8.dp)
                        subhead2_grey(text = stringResource(R.string.ManageAccounts_Active))
                    }
                }
            }
            // Each pair is a title resource and a navigation destination id, destructured per row.
            // The slide is handed to navigateWithTermsAccepted as a block instead of being run
            // directly.
            items(listOf(R.string.CreateWallet_Title to R.id.createAccountFragment, R.string.ImportWallet_Title to R.id.importWalletFragment)) { (title, id) ->
                RowUniversal(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    onClick = { navController.navigateWithTermsAccepted { navController.slideFromRight(id) } },
                ) {
                    body_leah(text = stringResource(title))
                }
            }
        }
    }
}
