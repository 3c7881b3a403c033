/*
 * Renders a modal picker of bank cards for the OTC exchange. `DialogBankCard` wraps the content in
 * a rounded, elevated card inside a dialog. `dialogBankCardContent` draws a header, a fixed "no
 * selection" row and then the card list that `dialogBankCardList` builds. Any tapped row reports
 * its card id through the single `onSelectCard` callback, and the "no selection" row reports an
 * empty string. No state is held here, so the caller decides what a selection means and when the
 * dialog goes away.
 */
package org.jaltato.wallet.jaltato.exchange.otc.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.cards.CardsObj
import org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.cards.Data
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.headline1
import org.jaltato.wallet.ui.compose.components.headline2_leah

/**
 * Picking a row calls only `onSelectCard`, never `onDismiss`, so the dialog stays on screen until
 * the caller stops composing it or the user dismisses it.
 */
@Composable
fun DialogBankCard(
    cards: CardsObj?, onDismiss: () -> Unit, onSelectCard: (selectedCardID: String) -> Unit
) {
    Dialog(onDismissRequest = onDismiss) {
        Card(shape = RoundedCornerShape(12.dp), elevation = 8.dp) {
            dialogBankCardContent(onSelectCard, cards)
        }
    }
}

/**
 * Returns a `LazyListScope` extension lambda rather than composing directly, because `LazyColumn`
 * takes its items as such a lambda and runs it when it builds its list. Each item is a 48 dp
 * clickable row followed by a 1 dp divider, so a list of three cards yields three rows and three
 * dividers. A null `cardId` is sent as an empty string, the same value the "no selection" row
 * sends.
 */
private fun dialogBankCardList(
    list: List<Data>, onSelectCard: (selectedCardID: String) -> Unit
): LazyListScope.() -> Unit = {
    itemsIndexed(list) { index, item ->
        Row(
            Modifier
                .fillMaxWidth()
                .height(48.dp)
                .clickable(onClick = { onSelectCard(item.cardId ?: "") }),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Spacer(modifier = Modifier.width(16.dp))
            // Every card row shows the same off-state radio icon, because no selected id is passed
            // in to draw a checked state.
            Image(
                painter = painterResource(R.drawable.ic_radioff),
                contentDescription = "plus",
                modifier = Modifier
                    .width(16.dp)
                    .height(16.dp)
                    .clip(CircleShape)
            )
            Spacer(modifier = Modifier.width(16.dp))
            // A null `cardNumber` leaves the row with blank text, but the row stays clickable.
            headline2_leah(item.cardNumber ?: "")
        }
        Divider(
            color = ComposeAppTheme.colors.steel30,
            thickness = 1.dp
        )
    }
}

/**
 * Lays out the header, a 24 dp gap, the "no selection" row with its divider, and the card list, in
 * that order.
 */
@Composable
private fun dialogBankCardContent(
    onSelectCard: (selectedCardID: String) -> Unit,
    cards: CardsObj?
) {
    Column {
        Row(
            Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Spacer(modifier = Modifier.width(16.dp))
            Image(
                painter = painterResource(R.drawable.ic_sale),
                contentDescription = "sale",
                modifier = Modifier
                    .width(24.dp)
                    .height(24.dp)
            )
            Spacer(modifier = Modifier.width(16.dp))
            headline1(true, stringResource(R.string.select_account))
        }

        Spacer(modifier = Modifier.height(24.dp))
        // An empty card id means that no card is selected
        Row(
            Modifier
                .fillMaxWidth()
                .height(48.dp)
                .clickable(onClick = { onSelectCard("") }),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Spacer(modifier = Modifier.width(16.dp))
            Image(
                painter = painterResource(R.drawable.ic_radioff),
                contentDescription = "ic_radioff",
                modifier = Modifier
                    .width(16.dp)
                    .height(16.dp)
                    .clip(CircleShape)
            )
            Spacer(modifier = Modifier.width(16.dp))
            headline2_leah(stringResource(R.string.no_selection))
        }
        Divider(color = ComposeAppTheme.colors.steel30, thickness = 1.dp)
        // If `cards` or its `data` is null, no list is composed and only the "no selection" row
        // can be picked. An empty list composes a `LazyColumn` with no items.
        cards?.data?.let { list ->
            LazyColumn(content = dialogBankCardList(list, onSelectCard))
        }
    }
}
