/*
 * Renders the price-range part of the pair form, where the user can limit an ad to a slippage
 * band. A checkbox switches auto-deactivation on or off, and only while it is ticked does the
 * slippage editor appear: a digits-only text field clamped to 1..100 plus -1 and +1 buttons. Every
 * accepted change is sent to the view model as PairEvent.InputSlippage. The range caption below is
 * built from settings.slippage through viewModel.range, not from the field text, so it reflects
 * whatever settings the caller passes in on the next recomposition.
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
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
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
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.exchanger.addpairs.PairViewModel
import org.jaltato.wallet.jaltato.exchanger.addpairs.models.PairEvent
import org.jaltato.wallet.jaltato.models.exchanger.ExchangerSettingObj
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.HsCheckbox
import org.jaltato.wallet.ui.compose.components.RowUniversal
import org.jaltato.wallet.ui.compose.components.captionSB
import org.jaltato.wallet.ui.compose.components.captionSB_leah

/**
 * The settings argument seeds the checkbox and the field and feeds the range caption. Edits go out
 * only as view-model events, and hideKeyboard runs when the IME Done action fires.
 */
@Composable
fun SlippageCardView(
    settings: ExchangerSettingObj,
    viewModel: PairViewModel,
    hideKeyboard: () -> Unit,
) {
    Text(
        text = stringResource(id = R.string.price_range),
        modifier = Modifier.padding(top = 8.dp),
        color = ComposeAppTheme.colors.grey_0d7,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold
    )
    // The checkbox starts ticked only when a slippage is already stored. After that, remember
    // keeps the user's choice across recompositions instead of re-reading settings.
    var autoDeactivation by remember { mutableStateOf(settings.slippage != null) }
    RowUniversal(modifier = Modifier.padding(horizontal = 16.dp)) {

        HsCheckbox(autoDeactivation, false) {
            autoDeactivation = it
            if (autoDeactivation) {
                // Ticking sends a default of 20.0. Unticking sends null, which is the same value
                // that leaves the box unticked on a fresh composition.
                viewModel.onEvent(PairEvent.InputSlippage(20.0))
            } else {
                viewModel.onEvent(PairEvent.InputSlippage(null))
            }
        }
        Spacer(Modifier.width(16.dp))
        captionSB_leah(stringResource(R.string.auto_deactivate_this_ad_if_outside_price_range))
    }
    Spacer(Modifier.height(4.dp))
    if (autoDeactivation) {
        // This state lives inside the if block, so unticking drops it and re-ticking re-seeds it
        // from settings.slippage. The stored value is truncated to an integer: 12.7 shows as "12",
        // and a null value shows as "1".
        var slippage by remember { mutableStateOf(TextFieldValue((settings.slippage ?: 1.0).toInt().toString(), TextRange.Zero)) }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Spacer(modifier = Modifier)
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                Row(
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "±",
                        color = ComposeAppTheme.colors.oz_0d7,
                        modifier = Modifier.padding(horizontal = 8.dp),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )

                    // matches() needs the whole text to fit, so this accepts zero to three ASCII
                    // digits, including an empty string. Text with a dot, a sign or a fourth digit
                    // fails, the state is left unchanged, and the field keeps its previous text.
                    val slippageFieldRegexp = remember { Regex("\\d{0,3}?$") }
                    val focusRequester = remember { FocusRequester() }
                    BasicTextField(
                        value = slippage,
                        modifier = Modifier
                            .height(25.dp)
                            .width(100.dp)
                            .padding(horizontal = 4.dp)
                            .focusRequester(focusRequester)
                            .onFocusChanged { focusState ->
                                if (focusState.isFocused) {
                                    // On focus the selection runs from the end back to the start,
                                    // covering the whole number so the next keystroke replaces it.
                                    // On blur the cursor collapses to the start.
                                    slippage = slippage.copy(selection = TextRange(slippage.text.length, 0))
                                } else {
                                    slippage = slippage.copy(selection = TextRange(0))
                                }
                            },
                        onValueChange = {
                            if (it.text == slippage.text) {
                                // The text is unchanged, so only the selection or composition
                                // moved. It is taken as is, with no event.
                                slippage = it
                            } else if (slippageFieldRegexp.matches(it.text)) {
                                // An empty field falls back to 1.0 here, so clearing the text
                                // still reports a slippage of 1.
                                val valueDouble = it.text.toDoubleOrNull() ?: 1.0
                                // Three digits can reach 999, so this caps the value. For example,
                                // typing "250" becomes "100" and sends 100.0.
                                if (valueDouble >= 100) {
                                    slippage = TextFieldValue(
                                        text = 100.toString(),
                                        selection = TextRange(4)
                                    )
                                    viewModel.onEvent(PairEvent.InputSlippage(100.0))
                                } else
                                    if (valueDouble <= 0) {
                                        // "0", "00" and "000" all parse to zero and are replaced
                                        // by the minimum, 1.
                                        slippage = TextFieldValue(
                                            text = 1.toString(),
                                            selection = TextRange(3)
                                        )
                                        viewModel.onEvent(PairEvent.InputSlippage(1.0))
                                    } else {
                                        // Values in range keep the typed text with the cursor at
                                        // the end. "45" sends 45.0, while an empty field stays
                                        // empty but sends 1.0 via the fallback above.
                                        slippage = TextFieldValue(it.text, TextRange(it.text.length))
                                        viewModel.onEvent(
                                            PairEvent.InputSlippage(valueDouble)
                                        )
                                    }
                            }
                        },
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Number
                        ),
                        keyboardActions = KeyboardActions(onDone = { hideKeyboard() }),
                        textStyle = TextStyle(
                            color = ComposeAppTheme.colors.jacob_0d7,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center
                        ),
                        singleLine = true,
                        maxLines = 1
                    )
                    Text(
                        text = "%",
                        color = ComposeAppTheme.colors.oz_0d7,
                        modifier = Modifier.padding(horizontal = 8.dp),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                }

                Spacer(modifier = Modifier.height(2.dp))
                Divider(modifier = Modifier.width(120.dp))
            }
        }

        Text(
            stringResource(R.string.this_ad_is_active_in_the_range),
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 7.dp),
            color = ComposeAppTheme.colors.grey_0d7,
            textAlign = TextAlign.Center,
            style = ComposeAppTheme.typography.captionSB
        )
        // The bounds come from the settings value, not the field, so the caption changes only when
        // the caller recomposes with new settings. Each bound is formatted by
        // NumberWrapper.displayRange.
        val range = viewModel.range(settings.slippage)
        Text(
            stringResource(R.string.from_range) + " " + NumberWrapper(range.first).displayRange() + " " + stringResource(R.string.to_range) + " " + NumberWrapper(range.second).displayRange(),
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 7.dp),
            color = ComposeAppTheme.colors.grey_0d7,
            textAlign = TextAlign.Center,
            style = ComposeAppTheme.typography.captionSB
        )
        Divider()
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // The guard reads the field text, and unparsable or empty text counts as 0.0. So "20"
            // takes the decrement branch, while "1" or "" resets the value to 1.
            IconButton(
                onClick = {
                    if ((slippage.text.toDoubleOrNull() ?: 0.0) > 1) {
                        // The step starts from settings.slippage, not from the text shown. With a
                        // stored 20 this gives 19, and with no stored value it gives 0. The result
                        // is truncated with %d for display and sent unrounded.
                        val newSlippage = (settings.slippage ?: 1.0) - 1
                        slippage = TextFieldValue(
                            text = String.format(Locale.ENGLISH, "%d", newSlippage.toInt()),
                            selection = TextRange(String.format(Locale.ENGLISH, "%d", newSlippage.toInt()).length)
                        )
                        viewModel.onEvent(PairEvent.InputSlippage(newSlippage))
                    } else {
                        // The lower bound is reported first and then shown as "1", matching the
                        // minimum the text field enforces.
                        viewModel.onEvent(PairEvent.InputSlippage(1.0))
                        slippage = TextFieldValue(
                            text = 1.toString(),
                            selection = TextRange(3)
                        )
                    }
                },
                modifier = Modifier.size(40.dp),
                content = { captionSB("-1") },
            )
            Box(
                modifier = Modifier
                    .width(1.dp)
                    .height(40.dp)
                    .background(ComposeAppTheme.colors.steel30_0d7)
            )
            // Empty text counts as 0.0 here, which is below 100, so the button increments. A field
            // showing "100" instead pins the value at 100.
            IconButton(
                onClick = {
                    if ((slippage.text.toDoubleOrNull() ?: 0.0) < 100) {
                        // As with -1, the new value is based on settings.slippage: a stored 20
                        // becomes 21, and a missing value becomes 2.
                        val newSlippage = (settings.slippage ?: 1.0) + 1
                        slippage = TextFieldValue(
                            text = String.format(Locale.ENGLISH, "%d", newSlippage.toInt()),
                            selection = TextRange(String.format(Locale.ENGLISH, "%d", newSlippage.toInt()).length)
                        )
                        viewModel.onEvent(PairEvent.InputSlippage(newSlippage))
                    } else {
                        // The ceiling matches the text field's clamp, so the buttons and typing
                        // agree that 100 is the maximum.
                        viewModel.onEvent(PairEvent.InputSlippage(100.0))
                        slippage = TextFieldValue(
                            text = 100.toString(),
                            selection = TextRange(4)
                        )
                    }
                },
                modifier = Modifier.size(40.dp),
                content = { captionSB("+1") },

                )
        }

    }
}
