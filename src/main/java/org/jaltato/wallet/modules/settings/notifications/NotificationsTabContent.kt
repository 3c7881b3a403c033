/*
 * Draws one settings row with a grey-tinted market icon, a trade-status label and a switch,
 * packaged as a composable function object. The switch's position comes from the supplied UI
 * state, and each toggle is passed to the view model, so the row keeps no state of its own.
 */
package org.jaltato.wallet.modules.settings.notifications

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import org.jaltato.wallet.R
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.HsSwitch
import org.jaltato.wallet.ui.compose.components.RowUniversal
import org.jaltato.wallet.ui.compose.components.body_leah

class NotificationsTabContent(
    private val uiState: NotificationsUIState,
    private val viewModel: NotificationsViewModel
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        RowUniversal(
            modifier = Modifier.padding(horizontal = 16.dp)
        ) {
            // A null content description leaves the icon out of accessibility services, so it is
            // treated as decoration.
            Image(
                painter = painterResource(id = R.drawable.ic_market_20),
                contentDescription = null,
                colorFilter = ColorFilter.tint(ComposeAppTheme.colors.grey),
                modifier = Modifier.size(24.dp)
            )
            // Weight 1f gives the label all leftover row width, which pushes the switch to the
            // trailing edge.
            body_leah(
                text = stringResource(id = R.string.Notifications_TradeStatus),
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 16.dp),
            )

            HsSwitch(checked = uiState.notificationsTabEnabled, onCheckedChange = {
                viewModel.onSetMarketTabsEnabled(it)
            })
        }
    }
}
