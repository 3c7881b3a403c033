/*
 * Shows a modal confirmation dialog with two explanatory texts and a row of two equal-width
 * buttons, and reports the user's choice only through the two callbacks. The dialog keeps no state
 * of its own and stays on screen as long as the caller keeps composing it, so the caller must stop
 * composing it after either callback fires. A back press, a tap outside or the dismiss button all
 * reach onDismiss, while confirmation reaches onSelectCard alone.
 */
package org.jaltato.wallet.jaltato.exchanger.active

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import org.jaltato.wallet.R

/**
 * onDismiss is shared by the system dismiss request and the dismiss button, so any cleanup it does
 * runs the same way for both.
 */
@Composable
fun ConfirmDialog(
    onDismiss: () -> Unit,
    onSelectCard: () -> Unit
) {
    // Under its default properties, Dialog passes back presses and outside taps to
    // onDismissRequest. Nothing here hides the window, so unless the caller removes this
    // composable, those events leave it visible.
    Dialog(onDismissRequest = onDismiss, content = {
        Card(
            shape = RoundedCornerShape(12.dp),
            elevation = 8.dp
        ) {
            Column(modifier = Modifier.padding(12.dp)) {
                // The inner card draws the bordered box with zero elevation, so only the outer
                // card casts a shadow.
                Card(
                    border = BorderStroke(1.dp, DextProColors.primary),
                    shape = RoundedCornerShape(8.dp),
                    elevation = 0.dp
                ) {
                    Column {
                        // The 16dp bottom padding is larger than the other sides, which spaces the
                        // title further from the note below it.
                        Text(
                            text = stringResource(R.string.exchanger_card_confirm_payment),
                            style = MaterialTheme.typography.subtitle1,
                            modifier = Modifier.padding(12.dp, 12.dp, 12.dp, 16.dp)
                        )
                        Row(modifier = Modifier.padding(horizontal = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                            // weight(1f) lets the note take the full row width, so long text wraps
                            // inside the horizontal padding instead of running past it.
                            Text(
                                text = stringResource(R.string.exchanger_card_not_payment),
                                style = MaterialTheme.typography.overline,
                                modifier = Modifier
                                    .padding(0.dp, 12.dp)
                                    .weight(1f)
                            )
                        }
                        // Both buttons take weight(1f), so each gets exactly half the width, and
                        // with rectangle shapes they meet edge to edge along the inner card's
                        // bottom.
                        Row {
                            OutlinedButton(
                                onClick = { onDismiss() },
                                shape = RectangleShape,
                                modifier = Modifier.weight(1f),
                                border = BorderStroke(1.dp, DextProColors.primary)
                            ) {
                                Text(
                                    text = stringResource(R.string.dex_dismiss_title),
                                    style = MaterialTheme.typography.button
                                )
                            }
                            // Confirm only calls onSelectCard and does not call onDismiss, so on
                            // this path the caller must close the dialog itself.
                            Button(
                                onClick = { onSelectCard() },
                                modifier = Modifier.weight(1f),
                                shape = RectangleShape,
                                colors = ButtonDefaults.buttonColors(
                                    backgroundColor = DextProColors.primary,
                                    contentColor = Color.White
                                )
                            ) {
                                Text(
                                    text = stringResource(R.string.common_title_confirm),
                                    style = MaterialTheme.typography.button,
                                )
                            }
                        }
                    }
                }
            }
        }
    })
}
