/*
 * Shows a card where the user can switch an AML risk ceiling on or off and, while it is on, set it
 * as a whole percentage by typing or with minus and plus buttons. The checkbox state is local and
 * starts as on when settings.amlRiskLimit is non-null. Switching it sends
 * PairEvent.InputAmlRiskMax with null (off) or 75 (on). The field text lives in a remembered
 * TextFieldValue. Every accepted edit or button press rewrites that text and sends the matching
 * integer to the view model, so the screen reads only its own state and never the view model's.
 */
package org.jaltato.wallet.jaltato.exchanger.addpairs.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import java.util.Locale

import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.exchanger.addpairs.PairViewModel
import org.jaltato.wallet.jaltato.exchanger.addpairs.models.PairEvent
import org.jaltato.wallet.jaltato.models.exchanger.ExchangerSettingObj
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.RowUniversal
import org.jaltato.wallet.ui.compose.components.HsCheckbox
import org.jaltato.wallet.ui.compose.components.subhead2_leah

/**
 * hideKeyboard is called only from the keyboard's Done action.
 */
@Composable
internal fun AmlRiskMaxCardView(settings: ExchangerSettingObj, viewModel: PairViewModel, hideKeyboard: () -> Unit) {
    // remember has no key, so a later settings object with a different limit does not reset the
    // checkbox while this card stays in composition.
    var autoDeactivation by remember { mutableStateOf(settings.amlRiskLimit != null) }
    // Clicking the row and ticking the checkbox run the same event logic, so the two handlers must
    // be changed together.
    RowUniversal(
        modifier = Modifier.padding(horizontal = 16.dp),
        onClick = {
            autoDeactivation = !autoDeactivation
            if (!autoDeactivation) {
                // Null turns the ceiling off; 75 matches the fallback used to seed the field when
                // no limit is stored.
                viewModel.onEvent(PairEvent.InputAmlRiskMax(null))
            } else {
                viewModel.onEvent(PairEvent.InputAmlRiskMax(75))
            }
        }) {
        // onCheckedChange receives the new checked value, whereas the row click negates the
        // current one.
        HsCheckbox(
            checked = autoDeactivation,
            onCheckedChange = {
                autoDeactivation = it
                if (!autoDeactivation) {
                    viewModel.onEvent(PairEvent.InputAmlRiskMax(null))
                } else {
                    viewModel.onEvent(PairEvent.InputAmlRiskMax(75))
                }
            }
        )
        Spacer(Modifier.width(16.dp))
        subhead2_leah(
            text = stringResource(R.string.aml_risk_max),
        )
    }
    // The field state is remembered inside this branch, so turning the ceiling off drops it.
    // Turning it back on rebuilds the text from settings.amlRiskLimit, or from 75 when that is
    // null.
    if (autoDeactivation) {
        var amlRiskLimit = remember { mutableStateOf<TextFieldValue>(TextFieldValue((settings.amlRiskLimit ?: 75).toString())) }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Row(modifier = Modifier, horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    // With matches() the whole text must be zero to three ASCII digits. An empty
                    // field is accepted, while "1234", "-5" or "7.5" are rejected and the old text
                    // stays.
                    val patternExpiry = remember { Regex("\\d{0,3}?$") }
                    val focusRequester = remember { FocusRequester() }
                    // The "±" and "%" labels are fixed decorations on either side of the input.
                    Text(
                        text = "±",
                        modifier = Modifier.padding(horizontal = 8.dp),
                        fontSize = 18.sp, fontWeight = FontWeight.Bold, color = ComposeAppTheme.colors.oz
                    )
                    // While focused, the focus handler sets a reversed selection from the text's
                    // end back to 0, which covers the whole value. When focus leaves, the
                    // selection collapses to the start.
                    BasicTextField(
                        modifier = Modifier
                            .height(25.dp)
                            .width(100.dp)
                            .padding(horizontal = 4.dp)
                            .focusRequester(focusRequester)
                            .onFocusChanged { focusState ->
                                // Move the cursor to the end of the text while focused
                                amlRiskLimit.value =
                                    amlRiskLimit.value.copy(selection = if (focusState.isFocused) TextRange(amlRiskLimit.value.text.length, 0) else TextRange(0))
                            },
                        value = amlRiskLimit.value,
                        onValueChange = { tf ->
                            if (patternExpiry.matches(tf.text) && tf.text != amlRiskLimit.value.text) {
                                // Changes that only move the cursor or selection leave the text
                                // equal and are ignored. A cleared field parses as 0, so clearing
                                // sends 0.
                                val n = tf.text.toIntOrNull() ?: 0
                                if (n >= 100) {
                                    // Three digits can reach 999, so anything from 100 up is
                                    // clamped. For example, typing "150" shows "100" and sends
                                    // 100.
                                    amlRiskLimit.value = TextFieldValue("100", TextRange(4))
                                    viewModel.onEvent(PairEvent.InputAmlRiskMax(100))
                                } else if (n < 0){
                                    amlRiskLimit.value = TextFieldValue("0", TextRange(0))
                                    viewModel.onEvent(PairEvent.InputAmlRiskMax(0))

                                } else {
                                    // The typed text is kept as is, so "07" stays on screen while
                                    // 7 is sent. The cursor is placed at the end.
                                    amlRiskLimit.value = TextFieldValue(tf.text, TextRange(tf.text.length))
                                    viewModel.onEvent(PairEvent.InputAmlRiskMax(n))
                                }
                            }
                        },
                        singleLine = true,
                        maxLines = 1,
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Number,
                        ),
                        keyboardActions = KeyboardActions(onDone = { hideKeyboard() }),
                        textStyle = TextStyle(
                            textAlign = TextAlign.Center,
                            fontSize = 18.sp, fontWeight = FontWeight.Medium, color = ComposeAppTheme.colors.jacob,
                        )
                    )
                    Text(
                        text = "%",
                        modifier = Modifier.padding(horizontal = 8.dp),
                        fontSize = 18.sp, fontWeight = FontWeight.Bold, color = ComposeAppTheme.colors.oz
                    )
                }
                Spacer(modifier = Modifier.height(2.dp))
                // The short divider underlines only the input group, while the full-width divider
                // below separates the input from the buttons.
                Divider(modifier = Modifier.width(120.dp))
            }
        }
        Spacer(modifier = Modifier.height(4.dp))
        Divider()

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // The minus button never goes below 1. For example, 5 becomes 4, while 1, 0 or an
            // empty field become "1" and send 1. Typing can still produce 0, but the buttons
            // cannot.
            IconButton(onClick = {
                val currentValue = amlRiskLimit.value.text.toIntOrNull() ?: 0
                if (currentValue > 1) {
                    // Locale.ENGLISH keeps the digits ASCII, so the text still passes the regex
                    // and toIntOrNull on the next edit or press.
                    val new = String.format(Locale.ENGLISH, "%d", (currentValue - 1))
                    amlRiskLimit.value = TextFieldValue(new, TextRange(new.length))
                    viewModel.onEvent(PairEvent.InputAmlRiskMax(currentValue - 1))
                } else {
                    viewModel.onEvent(PairEvent.InputAmlRiskMax(1))
                    amlRiskLimit.value = TextFieldValue("1", TextRange(3))
                }
            }, modifier = Modifier.size(40.dp)) {
                Icon(painter = painterResource(id = R.drawable.ic_minus), contentDescription = "")
            }
            // This thin box is a vertical separator between the two buttons.
            Box(
                modifier = Modifier
                    .width(1.dp)
                    .height(40.dp)
                    .background(ComposeAppTheme.colors.steel30)
            )
            // The plus button caps at 100. For example, 99 becomes 100, and 100 stays "100" and
            // sends 100 again. An empty field counts as 0 and becomes 1.
            IconButton(onClick = {
                val currentValue = amlRiskLimit.value.text.toIntOrNull() ?: 0
                if (currentValue < 100) {
                    // The new value is formatted the same way as in the minus button, for the same
                    // parsing reason.
                    val new = String.format(Locale.ENGLISH, "%d", (currentValue + 1))
                    amlRiskLimit.value = TextFieldValue(new, TextRange(new.length))
                    viewModel.onEvent(PairEvent.InputAmlRiskMax(currentValue + 1))
                } else {
                    viewModel.onEvent(PairEvent.InputAmlRiskMax(100))
                    amlRiskLimit.value = TextFieldValue("100", TextRange(4))
                }
            }, modifier = Modifier.size(40.dp)) {
                // Both icons have an empty contentDescription, so accessibility services get no
                // label for these buttons.
                Icon(painter = painterResource(id = R.drawable.ic_plus), contentDescription = "")
            }
        }
    }
}
