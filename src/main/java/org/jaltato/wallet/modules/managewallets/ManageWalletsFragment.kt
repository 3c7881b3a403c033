/*
 * Renders ManageWalletsViewModel.itemsFlow as token rows and sends each switch change or row tap
 * to enable or disable. The checked state given to the switch is item.enabled from the flow. The
 * service changes it only after a wallet has been saved or deleted, so an enable still waiting for
 * restore settings approval shows as off.
 */
package org.jaltato.wallet.modules.managewallets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseComposeFragment
import org.jaltato.wallet.core.badge
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.HsBackButton
import org.jaltato.wallet.ui.compose.components.HsSwitch
import org.jaltato.wallet.ui.compose.components.RowUniversal
import org.jaltato.wallet.ui.compose.components.body_leah
import org.jaltato.wallet.ui.compose.components.subhead2_grey

/**
 * R.id.manageWalletsFragment: the tokens the active account can hold, each with a switch that
 * enables or disables its wallet (a tap on the row does the same).
 */
class ManageWalletsFragment : BaseComposeFragment() {

    /**
     * The view model is scoped to this fragment and made by ManageWalletsModule.Factory, which
     * builds its services for the account active when they are first needed.
     */
    private val viewModel by viewModels<ManageWalletsViewModel> { ManageWalletsModule.Factory() }

    @Composable
    override fun GetContent(navController: NavController) {
        // collectAsState starts from the StateFlow's current value, so the first frame already
        // shows the items the service built in its init.
        val items by viewModel.itemsFlow.collectAsState()

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(ComposeAppTheme.colors.tyler)
        ) {
            AppBar(
                title = TranslatableString.PlainString(stringResource(R.string.ManageCoins_title)),
                navigationIcon = { HsBackButton(onClick = { navController.popBackStack() }) },
            )
            LazyColumn {
                // Rows are keyed by token query id, which must be unique across all listed tokens.
                items(items, key = { it.token.tokenQuery.id }) { item ->
                    val toggle: (Boolean) -> Unit = { enabled ->
                        if (enabled) viewModel.enable(item.token) else viewModel.disable(item.token)
                    }
                    // A row tap requests the opposite of the shown state, so tapping an enabled
                    // row calls disable.
                    RowUniversal(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        onClick = { toggle(!item.enabled) },
                    ) {
                        Column(Modifier.weight(1f)) {
                            body_leah(text = item.token.coin.code, maxLines = 1)
                            // listOfNotNull drops a missing badge, so such a token shows only the
                            // blockchain name with no trailing separator.
                            subhead2_grey(
                                text = listOfNotNull(item.token.blockchain.name, item.token.badge).joinToString(" · "),
                                maxLines = 1,
                            )
                        }
                        HsSwitch(
                            checked = item.enabled,
                            onCheckedChange = toggle,
                        )
                    }
                    Divider(thickness = 1.dp, color = ComposeAppTheme.colors.steel10)
                }
            }
        }
    }
}
