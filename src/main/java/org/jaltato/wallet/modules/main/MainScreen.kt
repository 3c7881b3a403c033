/*
 * Builds the main screen: a root check that may put a warning in front of the tabs, then a
 * Scaffold whose bottom bar lists every MainNavigation tab and whose body shows the selected one.
 * The check looks for a su binary at four fixed paths when first composed. The warning stays until
 * its button is pressed. The selected tab lives in MainViewModel, so clicks go through onSelect
 * and the body recomposes from currentMainTab. Two private extensions map each tab to its title
 * and icon resources.
 */
package org.jaltato.wallet.modules.main

import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.exchange.ExchangeTabScreen
import org.jaltato.wallet.jaltato.exchange.NewExchangeMainViewModel
import org.jaltato.wallet.jaltato.multisig.views.MultisigModule
import org.jaltato.wallet.jaltato.multisig.views.MultisigViewModel
import org.jaltato.wallet.modules.balance.ui.BalanceScreen
import org.jaltato.wallet.modules.settings.main.SettingsScreen
import org.jaltato.wallet.modules.transactions.TransactionsScreen
import org.jaltato.wallet.modules.transactions.TransactionsViewModel
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.ButtonPrimaryYellow
import org.jaltato.wallet.ui.compose.components.body_leah
import org.jaltato.wallet.ui.compose.components.headline2_leah
import java.io.File

/** Paths where a `su` binary is found on a rooted device. */
private val suPaths = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su")

/**
 * The tabs host of the main screen. On a rooted device it first shows a warning that the user
 * has to acknowledge; the acknowledgement lasts while the screen is kept.
 */
@Composable
fun MainScreenWithRootedDeviceCheck(
    fragment: Fragment,
    exchangeViewModel: NewExchangeMainViewModel,
    transactionsViewModel: TransactionsViewModel,
    intentUri: Uri?,
    navController: NavController,
) {
    // remember runs the file checks only when first composed, not on every recomposition. A file
    // at any one of the paths counts as rooted.
    val rooted = remember { suPaths.any { File(it).exists() } }
    // Saved with the instance state, so rotating the device does not bring the warning back.
    var acknowledged by rememberSaveable { mutableStateOf(false) }
    // Both conditions must hold. A device without su never sees the warning. Pressing the button
    // sets acknowledged, which recomposes into the else branch.
    if (rooted && !acknowledged) {
        Column(Modifier.fillMaxSize().padding(24.dp)) {
            headline2_leah(text = Translator.getString(R.string.RootedDevice_Title))
            Spacer(Modifier.height(12.dp))
            body_leah(text = Translator.getString(R.string.RootedDevice_Description))
            Spacer(Modifier.height(24.dp))
            ButtonPrimaryYellow(
                title = Translator.getString(R.string.RootedDevice_Button_Understand),
                onClick = { acknowledged = true },
            )
        }
    } else {
        MainScreen(fragment, exchangeViewModel, transactionsViewModel, intentUri, navController)
    }
}

@Composable
private fun MainScreen(
    fragment: Fragment,
    exchangeViewModel: NewExchangeMainViewModel,
    transactionsViewModel: TransactionsViewModel,
    intentUri: Uri?,
    navController: NavController,
) {
    // The same instance that MainFragment holds: same owner, same class key.
    val viewModel = viewModel<MainViewModel>(
        viewModelStoreOwner = fragment,
        factory = MainModule.Factory(intentUri),
    )
    // Scaffold passes padding that leaves room for the bottom bar. The body applies it so content
    // is not drawn under the navigation.
    Scaffold(
        backgroundColor = ComposeAppTheme.colors.tyler,
        bottomBar = {
            BottomNavigation(backgroundColor = ComposeAppTheme.colors.lawrence) {
                // values() gives the tabs in declaration order: Balance, Exchange, Transactions,
                // Settings. A new enum entry adds a tab, and the title and icon when expressions
                // will not compile until it has a branch.
                MainModule.MainNavigation.values().forEach { tab ->
                    BottomNavigationItem(
                        selected = viewModel.currentMainTab == tab,
                        onClick = { viewModel.onSelect(tab) },
                        icon = {
                            Icon(
                                painter = painterResource(tab.icon),
                                contentDescription = null,
                                modifier = Modifier.size(24.dp),
                            )
                        },
                        label = { Text(Translator.getString(tab.title)) },
                        selectedContentColor = ComposeAppTheme.colors.jacob,
                        unselectedContentColor = ComposeAppTheme.colors.grey,
                    )
                }
            }
        },
    ) { paddingValues ->
        Column(Modifier.padding(paddingValues)) {
            // Only the selected tab's screen is composed. The others leave composition while
            // unselected.
            when (viewModel.currentMainTab) {
                // This viewModel call names no owner, so MultisigViewModel is scoped to the
                // current LocalViewModelStoreOwner, not to fragment as MainViewModel is.
                MainModule.MainNavigation.Balance -> BalanceScreen(
                    navController,
                    viewModel<MultisigViewModel>(factory = MultisigModule.Factory()),
                )
                // Exchange and Transactions use view models passed in by the caller rather than
                // ones created here.
                MainModule.MainNavigation.Exchange ->
                    ExchangeTabScreen(fragment, navController, exchangeViewModel)
                MainModule.MainNavigation.Transactions ->
                    TransactionsScreen(navController, transactionsViewModel)
                MainModule.MainNavigation.Settings -> SettingsScreen(fragment, navController)
            }
        }
    }
}

/**
 * String resource id of the tab's label, read through Translator in the bottom bar.
 */
private val MainModule.MainNavigation.title: Int
    get() = when (this) {
        MainModule.MainNavigation.Balance -> R.string.Balance_Title
        MainModule.MainNavigation.Exchange -> R.string.Exchange_Title
        MainModule.MainNavigation.Transactions -> R.string.Transactions_Title
        MainModule.MainNavigation.Settings -> R.string.Settings_Title
    }

/**
 * Drawable resource id drawn at 24 dp as the tab's icon.
 */
private val MainModule.MainNavigation.icon: Int
    get() = when (this) {
        MainModule.MainNavigation.Balance -> R.drawable.ic_dex_wallet_in_circle
        MainModule.MainNavigation.Exchange -> R.drawable.ic_dex_trade_arrow
        MainModule.MainNavigation.Transactions -> R.drawable.ic_clock
        MainModule.MainNavigation.Settings -> R.drawable.ic_manage_2
    }
