/*
 * Wraps AddAddressDialogContent in a modal dialog on a rounded, raised card. onDismiss only
 * handles the dialog's own dismiss request, while the negative and positive callbacks pass
 * straight through to the content.
 */
package org.jaltato.wallet.jaltato.multisig.views

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

@Composable
fun AddAddressDialog(
    onDismiss: () -> Unit,
    onNegativeClick: () -> Unit,
    onPositiveClick: (String) -> Unit
) {
    Dialog(onDismissRequest = onDismiss) {
        Card(
            shape = RoundedCornerShape(12.dp),
            elevation = 8.dp
        ) {
            AddAddressDialogContent(
                onNegativeClick = onNegativeClick,
                onPositiveClick = onPositiveClick
            )
        }
    }
}
