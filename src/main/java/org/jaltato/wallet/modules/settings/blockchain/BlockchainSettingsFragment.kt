/*
 * Shows every chain whose type btcBlockchainManager lists, each with its stored sort mode for a
 * send's inputs and outputs, and lets one chain at a time expand into the mode choices. The modes
 * are read into a remembered map when the screen first composes. Picking a mode saves it through
 * the manager, puts it into the map so the row refreshes without rereading the manager, and
 * collapses the chain.
 */
package org.jaltato.wallet.modules.settings.blockchain

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import io.taldano.marketkit.models.BlockchainType
import org.jaltato.wallet.R
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.BaseComposeFragment
import org.jaltato.wallet.entities.TransactionDataSortMode
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.HsBackButton
import org.jaltato.wallet.ui.compose.components.RowUniversal
import org.jaltato.wallet.ui.compose.components.body_leah
import org.jaltato.wallet.ui.compose.components.subhead2_grey

/**
 * R.id.blockchainSettingsFragment: the bitcoin-like blockchains with the order of a send's inputs
 * and outputs; tapping a chain shows the orders, tapping one keeps it for the chain's sends.
 */
class BlockchainSettingsFragment : BaseComposeFragment() {
    @Composable
    override fun GetContent(navController: NavController) {
        ComposeAppTheme {
            BlockchainSettingsScreen(navController)
        }
    }
}

/**
 * Maps each sort mode to its title string. The when has no else branch, so a mode added to
 * TransactionDataSortMode breaks compilation here until it gets a title.
 */
private fun TransactionDataSortMode.title(): Int = when (this) {
    TransactionDataSortMode.Shuffle -> R.string.BlockchainSettings_SortShuffle
    TransactionDataSortMode.Bip69 -> R.string.BlockchainSettings_SortBip69
}

@Composable
fun BlockchainSettingsScreen(navController: NavController) {
    val manager = App.btcBlockchainManager
    // Keeps the coin manager's order and drops chains whose type the manager does not list.
    val blockchains = App.coinManager.blockchains.filter { it.type in manager.blockchainTypes }
    // Type of the expanded chain; null means all chains are collapsed, so at most one chain shows
    // its choices.
    var opened by remember { mutableStateOf<BlockchainType?>(null) }
    // Computed once and remembered; later picks update it by building a new map rather than by
    // reloading from the manager.
    var modes by remember { mutableStateOf(blockchains.associate { it.type to manager.transactionSortMode(it.type) }) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ComposeAppTheme.colors.tyler)
    ) {
        AppBar(
            title = TranslatableString.ResString(R.string.BlockchainSettings_Title),
            navigationIcon = { HsBackButton(onClick = { navController.popBackStack() }) },
        )
        Column(Modifier.verticalScroll(rememberScrollState())) {
            blockchains.forEach { blockchain ->
                val mode = modes.getValue(blockchain.type)
                // Tapping the open chain collapses it. Tapping another chain opens that one and
                // closes the previous one.
                RowUniversal(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    onClick = { opened = if (opened == blockchain.type) null else blockchain.type },
                ) {
                    body_leah(text = blockchain.name, modifier = Modifier.weight(1f))
                    subhead2_grey(text = stringResource(mode.title()))
                }
                if (opened == blockchain.type) {
                    // entries lists every mode in declaration order, so the choices follow the
                    // enum's order.
                    TransactionDataSortMode.entries.forEach { choice ->
                        val name = stringResource(choice.title())
                        // The state observes the assignment of a new map built with +, and the
                        // chain row's subtitle then shows the choice without rereading the
                        // manager.
                        RowUniversal(
                            modifier = Modifier.padding(start = 32.dp, end = 16.dp),
                            onClick = {
                                manager.save(choice, blockchain.type)
                                modes = modes + (blockchain.type to choice)
                                opened = null
                            },
                        ) {
                            body_leah(text = if (choice == mode) "✓ $name" else name)
                        }
                    }
                }
            }
        }
    }
}
