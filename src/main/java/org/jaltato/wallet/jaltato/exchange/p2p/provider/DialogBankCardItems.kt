/*
 * Supplies the content of the dialog's card list as a function on LazyListScope, so an instance
 * can be passed straight to LazyColumn as its content. Each payment method becomes one 48dp
 * clickable row with a radio icon, the method's name and its short number. Each row is followed by
 * a divider. Tapping a row hands that item to onSelectCard and does nothing else.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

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
import org.jaltato.wallet.ui.compose.components.headline2_grey

internal class DialogBankCardItems(
    private val cards: List<PaymentMethodObj>,
    private val onSelectCard: (PaymentMethodObj) -> Unit,
) : Function1<LazyListScope, Unit> {
    override fun invoke(
        lazyColumn: LazyListScope,
    ) {
        // Rows follow the order of cards, and a divider is added after every row, including the
        // last.
        lazyColumn.itemsIndexed(cards) { index, item ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .clickable { onSelectCard(item) },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Spacer(modifier = Modifier.width(16.dp))
                Image(
                    painter = painterResource(id = R.drawable.ic_radioff),
                    contentDescription = "plus",
                    modifier = Modifier
                        .width(16.dp)
                        .height(16.dp)
                        .clip(CircleShape),
                )
                Spacer(modifier = Modifier.width(16.dp))
                // A card with no payment method shows an empty name. Weight 1f gives the name all
                // the width left over, and it is cut to one ellipsized line, so the short number
                // after it stays visible.
                headline2_grey(
                    text = item.paymentMethod?.name() ?: "",
                    modifier = Modifier.weight(1f),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                headline2_grey(
                    text = item.shortNumber()
                )
                // Keeps the short number 8dp away from the row's end.
                Spacer(modifier = Modifier.width(8.dp))
            }
            Divider(
                color = ComposeAppTheme.colors.steel30,
                thickness = 1.dp
            )

        }
    }
}
