/*
 * Shows the saved payment methods in a modal dialog card. DialogBankCardItems builds the lazy list
 * of methods, and below it a fixed row runs onSelectNewCard through SelectNewCardAction when
 * clicked. The dialog never closes itself, so closing after a choice is left to the caller's
 * callbacks.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import org.jaltato.wallet.jaltato.payment.models.PaymentMethodObj

@Composable
fun DialogBankCard(
    cards: List<PaymentMethodObj>,
    onDismiss: () -> Unit,
    onSelectCard: (PaymentMethodObj) -> Unit,
    onSelectNewCard: () -> Unit
) {

    // Compose calls onDismiss on a back press or a tap outside the card.
    Dialog(
        onDismissRequest = onDismiss,
    ) {
        Card(
            shape = RoundedCornerShape(12.dp),
            elevation = 8.dp
        ) {
            Column {
                cards.let {
                    // An empty cards list adds no rows, but the new-card row below is still shown.
                    LazyColumn(content = DialogBankCardItems(it, onSelectCard))
                }
                // Row that starts adding a new card
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp)
                        .clickable(onClick = SelectNewCardAction(onSelectNewCard)),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                }
            }
        }
    }
}
