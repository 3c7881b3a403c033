/*
 * Shows a payment method in a rounded, raised card inside a modal dialog. The same onDismiss
 * handles back presses and outside taps, and is passed to the content so it can close the dialog
 * too.
 */
package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavController
import org.jaltato.wallet.jaltato.payment.models.PaymentMethodObj

@Composable
fun BankCardDialog(navController: NavController, obj: PaymentMethodObj?, onDismiss: () -> Unit) {
    Dialog(onDismissRequest = onDismiss) {
        Card(
            shape = RoundedCornerShape(12.dp),
            elevation = 8.dp,
        ) {
            BankCardDialogContent(obj, navController, onDismiss)
        }
    }
}
