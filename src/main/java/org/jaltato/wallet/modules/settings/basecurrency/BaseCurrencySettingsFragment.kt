/*
 * Lists the currency manager's currencies with code and symbol and marks the base one by code.
 * Tapping a row assigns that currency as the manager's base currency and pops back. The fragment
 * only hosts the screen inside the app theme.
 */
package org.jaltato.wallet.modules.settings.basecurrency

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.BaseComposeFragment
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.HsBackButton
import org.jaltato.wallet.ui.compose.components.RowUniversal
import org.jaltato.wallet.ui.compose.components.body_leah
import org.jaltato.wallet.ui.compose.components.subhead2_grey

/**
 * R.id.baseCurrencySettingsFragment: the currencies of the CurrencyManager, the base one marked;
 * tapping one makes it the base currency and returns.
 */
class BaseCurrencySettingsFragment : BaseComposeFragment() {
    @Composable
    override fun GetContent(navController: NavController) {
        ComposeAppTheme {
            BaseCurrencySettingsScreen(navController)
        }
    }
}

@Composable
fun BaseCurrencySettingsScreen(navController: NavController) {
    // Read when the screen composes. The check mark is decided by comparing codes rather than
    // objects, so a currency with the same code but a different instance is still marked.
    val baseCode = App.currencyManager.baseCurrency.code

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ComposeAppTheme.colors.tyler)
    ) {
        AppBar(
            title = TranslatableString.ResString(R.string.Settings_BaseCurrency),
            navigationIcon = { HsBackButton(onClick = { navController.popBackStack() }) },
        )
        LazyColumn {
            // The key gives each row a stable identity. LazyColumn requires unique keys, so two
            // currencies sharing a code would make it throw.
            items(App.currencyManager.currencies, key = { it.code }) { currency ->
                RowUniversal(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    onClick = {
                        App.currencyManager.baseCurrency = currency
                        navController.popBackStack()
                    },
                ) {
                    // Example: with USD as base, the USD row reads "✓ USD" and every other row
                    // shows its bare code.
                    body_leah(
                        text = if (currency.code == baseCode) "✓ ${currency.code}" else currency.code,
                        modifier = Modifier.weight(1f),
                    )
                    subhead2_grey(text = currency.symbol)
                }
            }
        }
    }
}
