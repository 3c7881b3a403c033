/*
 * Shows a modal dialog with the saved cards listed above a tappable strip for adding a new card.
 * BankCardListContent builds the card rows. A tap on a card goes to onSelectCard, and a tap on the
 * strip goes through SelectNewCardAction to onSelectNewCard. Choosing a card does not call
 * onDismiss here, so closing the dialog after a choice is up to the caller.
 */
package org.jaltato.wallet.jaltato.exchanger.addpairs.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import org.jaltato.wallet.jaltato.payment.models.PaymentMethodObj

@Composable
fun DialogBankCard(
    cards: List<PaymentMethodObj>,
    onDismiss: () -> Unit,
    onSelectCard: (PaymentMethodObj) -> Unit,
    onSelectNewCard: () -> Unit,
) {
    // A back press or a tap outside the card calls onDismiss.
    Dialog(
        onDismissRequest = onDismiss
    ) {
        Card(
            shape = RoundedCornerShape(12.dp),
            elevation = 8.dp
        ) {
            Column {
                cards.let {
                    LazyColumn(content = BankCardListContent(it, onSelectCard))
                }
                // The box has no child content, so it is an empty 48 dp strip that can be tapped.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp)
                        .clickable(onClick = SelectNewCardAction(onSelectNewCard))
                )
            }
        }
    }
}
