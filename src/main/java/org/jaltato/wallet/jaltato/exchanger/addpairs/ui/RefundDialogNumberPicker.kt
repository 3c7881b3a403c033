/*
 * Shows a modal dialog where the user picks a timeout from a scrolling wheel and confirms it. The
 * value flows from currentTime into a remembered int state, which seeds a platform NumberPicker
 * that works in steps from 2 to 20. Scrolling writes step times multiplier back into that state,
 * and Set passes the state to onPositiveClick. Cancel and any dismiss request from the dialog call
 * onDismiss without reporting a value.
 */
package org.jaltato.wallet.jaltato.exchanger.addpairs.ui

import android.widget.NumberPicker
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.ui.compose.ComposeAppTheme

/**
 * multiplier must be nonzero because currentTime is divided by it. Values between steps round
 * down, so currentTime 95 with multiplier 10 opens at 90, and currentTime 5 opens at the floor of
 * 20.
 */
@Composable
fun RefundDialogNumberPicker(
    currentTime: Int,
    onDismiss: () -> Unit,
    onPositiveClick: (time: Int) -> Unit,
    multiplier: Int
) {
    Dialog(onDismissRequest = onDismiss) {

        Card(
            shape = RoundedCornerShape(12.dp),
            elevation = 8.dp,
        ) {

            Column(
                modifier = Modifier.padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    modifier = Modifier.padding(8.dp),
                    text = Translator.getString(R.string.timeout_to_confirm),
                    color = ComposeAppTheme.colors.jacob,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold
                )

                Spacer(Modifier.height(8.dp))

                // This starts at currentTime rounded down and clamped to the picker's steps, so
                // "Set" returns the value that is shown.
                val state = remember { mutableIntStateOf((currentTime / multiplier).coerceIn(2, 20) * multiplier) }
                // remember has no key, so the state keeps its first value even if currentTime
                // changes while the dialog is open, and the factory runs once and reads the state
                // only then.
                AndroidView(
                    factory = {
                        // The picker works in steps; the stored value is step * multiplier
                        NumberPicker(it).apply {
                            // Each scroll stores the shown number; for example, step 7 with
                            // multiplier 15 stores 105.
                            setOnValueChangedListener { _, _, newVal ->
                                state.intValue = newVal * multiplier
                            }
                            // These bounds must match the coerceIn bounds above, or the wheel
                            // could show a step that differs from the stored state.
                            minValue = 2
                            maxValue = 20
                            value = state.intValue / multiplier
                            // The formatter changes only the labels, while the picker's own value
                            // stays the step.
                            setFormatter { (it * multiplier).toString() }
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(12.dp)
                )
                Spacer(Modifier.height(8.dp))
                Row(
                    modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top,
                ) {
                    TextButton(
                        onClick = onDismiss,
                        content = {
                            Text("Cancel")
                        },
                        colors = ButtonDefaults.textButtonColors(backgroundColor = ComposeAppTheme.colors.white, contentColor = ComposeAppTheme.colors.jacob)
                    )
                    Spacer(Modifier.width(4.dp))
                    // Set reports the last scrolled value, or the initial rounded value if the
                    // wheel was never moved. It does not close the dialog, so closing it is left
                    // to the onPositiveClick caller.
                    TextButton(
                        onClick = { onPositiveClick(state.intValue) },
                        content = { Text("Set") },
                        colors = ButtonDefaults.textButtonColors(backgroundColor = ComposeAppTheme.colors.white, contentColor = ComposeAppTheme.colors.jacob)
                    )
                }
            }
        }
    }
}
