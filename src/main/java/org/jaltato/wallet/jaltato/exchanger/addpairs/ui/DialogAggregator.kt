/*
 * Shows the given strings as tappable rows in a modal dialog, wrapping DialogAggregatorCard in a
 * rounded, elevated Card and passing it a DialogAggregatorLazyContent built from the same list and
 * callback.
 */
package org.jaltato.wallet.jaltato.exchanger.addpairs.ui

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

@Composable
fun DialogAggregator (
    cards: List<String>,
    onDismiss: () -> Unit,
    onSelectCard: (Int) -> Unit
) {
    // Dismiss requests go to onDismiss; tapping a row calls only onSelectCard and does not call
    // onDismiss.
    Dialog(onDismissRequest = onDismiss) {
        Card(
            shape = RoundedCornerShape(12.dp),
            elevation = 8.dp
        ) {
            DialogAggregatorCard(
                selectCardContent = DialogAggregatorLazyContent(cards, onSelectCard)
            )
        }
    }
}
