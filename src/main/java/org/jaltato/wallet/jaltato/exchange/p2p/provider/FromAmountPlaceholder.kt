/*
 * Acts as a composable decoration wrapper for the source amount text field, built with the field's
 * current value.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.sp
import org.jaltato.wallet.ui.compose.ComposeAppTheme

// Decoration box that shows a grey "0" while the amount field is empty.
internal class FromAmountPlaceholder(
    private val fromAmount: TextFieldValue
) : @Composable() (@Composable() () -> Unit) -> Unit {
    @Composable
    override fun invoke(innerTextField: @Composable() () -> Unit) {
        // Only emptiness is checked, so any content, even a single space, hides the hint.
        if (fromAmount.text.isEmpty()) {
            Text(
                "0",
                color = ComposeAppTheme.colors.grey50,
                fontSize = 18.sp
            )
        }
        // The inner field is composed whether or not the hint shows; without this call there would
        // be no editable field.
        innerTextField()
    }
}
