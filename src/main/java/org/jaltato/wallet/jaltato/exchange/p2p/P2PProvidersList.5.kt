package org.jaltato.wallet.jaltato.exchange.p2p

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import org.jaltato.wallet.jaltato.exchange.NewExchangeMainViewModel
import org.jaltato.wallet.jaltato.models.ExchangerObj
import org.jaltato.wallet.ui.compose.ComposeAppTheme

// One exchanger card: three rows separated by dividers. FirstRow, SecondRow and
// ThirdRow are declared in this file's sibling parts.
@Composable
fun WalletCard(parent: Fragment,navController: NavController, viewModel: NewExchangeMainViewModel,item: ExchangerObj) {
    // Outer spacing of 8dp on each side and 4dp above and below each card.
    val modifier =
        Modifier.fillMaxWidth()
            .padding(8.dp,4.dp)
    val shape = RoundedCornerShape(16.dp)
    // Remembered so the same interaction source survives recomposition instead of being recreated
    // on every redraw.
    val interactionSource = remember {
        MutableInteractionSource()
    }
    Card(
        modifier = modifier,
        shape = shape,
        backgroundColor = ComposeAppTheme.colors.lawrence,
        elevation = 2.dp,
    ) {
        // Inner padding is horizontal only (12dp); the rows set their own vertical spacing.
        val rowModifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(12.dp, 0.dp)
        // The whole column is one tap target with no ripple (indication = null). A tap selects
        // the item on the view model.
        Column(
            modifier = rowModifier.clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = WalletCardSelectAction(viewModel, item)
            ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            FirstRow(parent,navController, item,viewModel)
            Divider(
                color = ComposeAppTheme.colors.steel30,
                startIndent = 0.dp
            )
            SecondRow(item)
            Divider(
                color = ComposeAppTheme.colors.steel30,
                startIndent = 0.dp
            )
            ThirdRow(item,viewModel)

        }
    }

}
