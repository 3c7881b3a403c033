package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.chat.ChatModule
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj
import org.jaltato.wallet.ui.compose.ComposeAppTheme

/**
 * The "Chat" row under an order card. A tap hands [navigate] the way to the order's chat screen;
 * [needShowVisibility] is true on the exchanger's cards, whose chat opens as the exchanger. Back
 * from that chat returns to the card.
 */
@Composable
fun ChatRow(item: ExchangeObj, navigate: (NavDirections) -> Unit, needShowVisibility: Boolean) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                navigate(object : NavDirections {
                    override val actionId = R.id.chatFragment
                    override val arguments = bundleOf(
                        ChatModule.ORDER_ID to item.id,
                        ChatModule.IS_EXCHANGER to needShowVisibility,
                        ChatModule.POP_TO_MAIN to false,
                    )
                })
            }
            .padding(8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(R.string.SettingsLaunchScreen_Chat),
            color = ComposeAppTheme.colors.issykBlue,
            textAlign = TextAlign.Center,
            style = ComposeAppTheme.typography.headline2,
        )
    }
}
