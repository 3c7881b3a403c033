/*
 * Decoration for the amount text field that draws a grey "0" hint while the reserve text is empty.
 */
package org.jaltato.wallet.jaltato.exchange.p2p

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.sp
import org.jaltato.wallet.ui.compose.ComposeAppTheme

internal class PairCardInnerTextFieldDecorator(
    private val reserve: State<String>,
) : @Composable (@Composable () -> Unit) -> Unit {
    @Composable
    override fun invoke(innerTextField: @Composable () -> Unit) {
        // Only an exact true passes, so a null reserve text shows no hint.
        if (reserveText(reserve)?.isEmpty() == true) {
            Text(
                text = "0",
                color = ComposeAppTheme.colors.grey50,
                fontSize = 18.sp,
            )
        }
        // The real field is always drawn, after any hint.
        innerTextField.invoke()
    }
}
