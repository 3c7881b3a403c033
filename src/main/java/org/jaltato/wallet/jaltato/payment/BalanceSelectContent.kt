/*
 * Renders the payment screen's balance row: an optional "required" caption above a single-line
 * numeric text field. The field's text lives in local state that is remembered once and seeded
 * from the account balance. Each edit goes through BalanceTextChange, which writes that state and
 * sends the parsed amount to the fragment's view model. The keyboard's Done key only hides the
 * keyboard, through BalanceSelectKeyboardAction.
 */
package org.jaltato.wallet.jaltato.payment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.payment.ui.PaymentState
import org.jaltato.wallet.ui.compose.ComposeAppTheme

internal class BalanceSelectContent(
    private val uiState: PaymentState,
    private val fragment: PaymentFragment
) {
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets the column fill the row's width, so the full-width text field
            // stretches across it.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The caption is shown only while the state marks the balance as required;
                // otherwise the field sits at the top of the column.
                if (uiState.balanceRequired) {
                    Text(
                        text = fragment.getString(R.string.required),
                        modifier = Modifier.padding(start = 14.dp),
                        color = ComposeAppTheme.colors.jacob,
                        fontSize = 12.sp
                    )
                }
                // Initial text is the account's current balance, if known
                val balance = remember {
                    // remember runs this block once for this composition slot, so a later change
                    // to the account balance does not overwrite text the user has typed.
                    val accountBalance = uiState.account.balance
                    // A null balance gives an empty string, so the placeholder label is shown
                    // instead of a number.
                    mutableStateOf(if (accountBalance != null) NumberWrapper(accountBalance).displayAll() else "")
                }
                val value = balance.value
                val keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                val keyboardActions = KeyboardActions(onDone = BalanceSelectKeyboardAction(fragment))
                val textFieldColors = TextFieldDefaults.textFieldColors(
                    textColor = ComposeAppTheme.colors.leah,
                    backgroundColor = ComposeAppTheme.colors.lawrence,
                    focusedIndicatorColor = ComposeAppTheme.colors.jacob,
                    unfocusedIndicatorColor = Color.Transparent,
                    disabledIndicatorColor = Color.Transparent
                )
                // The shown value comes from the shared state, so text that does not parse as a
                // number still stays visible as typed.
                TextField(
                    value = value,
                    onValueChange = BalanceTextChange(fragment, balance),
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { BalanceSelectLabel(fragment)() },
                    keyboardOptions = keyboardOptions,
                    keyboardActions = keyboardActions,
                    singleLine = true,
                    colors = textFieldColors
                )
            }
        }
    }
}
