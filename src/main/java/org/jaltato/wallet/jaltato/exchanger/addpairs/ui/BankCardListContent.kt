/*
 * Builds the rows of a lazy list for choosing a saved payment card. The class is itself a function
 * over LazyListScope, so a LazyColumn can take it directly as content. Calling it adds one
 * clickable row followed by a divider for each card, in list order, and passes the tapped card
 * object to the callback as it is.
 */
package org.jaltato.wallet.jaltato.exchanger.addpairs.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Divider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.payment.models.PaymentMethodObj
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.headline2_leah

// One row per saved card; tapping a row selects that card.
internal class BankCardListContent(
    private val cards: List<PaymentMethodObj>,
    private val onSelectCard: (PaymentMethodObj) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(
        lazyColumn: LazyListScope,
    ) {
        lazyColumn.itemsIndexed(cards) { index, it ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .clickable { onSelectCard(it) },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Spacer(modifier = Modifier.width(16.dp))
                // Every row shows the same unchecked radio icon, so the list itself marks no card
                // as chosen.
                Image(
                    painter = painterResource(id = R.drawable.ic_radioff),
                    contentDescription = "plus",
                    modifier = Modifier
                        .width(16.dp)
                        .height(16.dp)
                        .clip(CircleShape)
                )
                Spacer(modifier = Modifier.width(16.dp))
                // A card with no payment method gets an empty name, and its row still shows the
                // short number.
                val name = it.paymentMethod?.name() ?: ""
                // The weight gives the name all leftover width, so a long name is cut to one line
                // with an ellipsis and the short number stays at the right edge.
                headline2_leah(text = name, modifier = Modifier.weight(1f), overflow = TextOverflow.Ellipsis, maxLines = 1)
                headline2_leah(text = it.shortNumber())
                Spacer(modifier = Modifier.width(8.dp))
            }
            // The divider is added after every row, including the last one.
            Divider(
                color = ComposeAppTheme.colors.steel30,
                thickness = 1.dp
            )
        }
    }
}
