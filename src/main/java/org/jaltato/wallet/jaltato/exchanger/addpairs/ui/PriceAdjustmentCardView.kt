/*
 * Renders the profit-percentage editor for an exchanger pair: a numeric text field, min/max hints
 * and minus/plus step buttons. The field and both buttons write into one remembered TextFieldValue
 * and report each new number to PairViewModel as PairEvent.InputAdjustmentPrice. Typed values
 * above 50 or below -30 are clamped, and the buttons only step while the shown value is inside
 * that range. The state is seeded once from settings.priceAdjustment, but the step buttons read
 * settings.priceAdjustment again on every click.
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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

/**
 * Emits its label, rows and dividers straight into the caller's layout, since nothing here wraps
 * them in a container.
 */
@Composable
fun PriceAdjustmentCardView(
    settings: ExchangerSettingObj,
    viewModel: PairViewModel,
    hideKeyboard: () -> Unit
) {
    Text(
        modifier = Modifier.padding(top = 8.dp),
        text = stringResource(id = R.string.profit),
        color = ComposeAppTheme.colors.grey,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold
    )

    // Remembered without a key, so it is built from settings.priceAdjustment on first composition
    // only (2.5 becomes "2.5"); after that only the handlers below change it, and later changes to
    // settings do not reset the text.
    val priceAdjustment =
        remember { mutableStateOf(TextFieldValue(settings.priceAdjustment.toString())) }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Empty first child, so SpaceBetween moves the input column off the start edge and puts
        // the hint column at the end.
        Spacer(Modifier)

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // matches() must cover the whole text: an optional minus, digits, an optional dot
                // and at most two decimals. "", "-", "3." and "-12.75" pass; "1.234" and "1a"
                // fail, leaving the field unchanged.
                val regex = remember { Regex("-?\\d*[.]?\\d{0,2}?$") }
                val focusRequester = remember { FocusRequester() }
                BasicTextField(
                    value = priceAdjustment.value,
                    onValueChange = {
                        if (regex.matches(it.text) && it.text != priceAdjustment.value.text) {
                            // The text comparison above drops edits that only move the cursor, so
                            // the state keeps its own selection. Partial input such as "" or "-"
                            // does not parse and is reported as 0.0.
                            val price = it.text.toDoubleOrNull() ?: 0.0
                            // Out-of-range numbers are replaced, not rejected: typing "60" shows
                            // "50.0" with the cursor after its four characters, and "-45" shows
                            // "-30.0". Every branch puts the cursor at the end of the text.
                            when {
                                price > 50.0 -> {
                                    priceAdjustment.value = TextFieldValue(text = "50.0", selection = TextRange(4))
                                    viewModel.onEvent(PairEvent.InputAdjustmentPrice(50.0))
                                }

                                price < -30.0 -> {
                                    priceAdjustment.value = TextFieldValue(text = "-30.0", selection = TextRange(5))
                                    viewModel.onEvent(PairEvent.InputAdjustmentPrice(-30.0))
                                }

                                else -> {
                                    priceAdjustment.value =
                                        TextFieldValue(text = it.text, selection = TextRange(it.text.length))
                                    viewModel.onEvent(PairEvent.InputAdjustmentPrice(price))
                                }
                            }
                        }
                    },
                    modifier = Modifier
                        .height(25.dp)
                        .width(100.dp)
                        .padding(horizontal = 4.dp)
                        .focusRequester(focusRequester)
                        .onFocusChanged { focusState ->
                            priceAdjustment.value = priceAdjustment.value.copy(
                                selection = when {
                                    // A reversed range from the end back to 0 selects all the text
                                    // when focus arrives, so the next keystroke replaces it.
                                    // Losing focus collapses the selection to the start.
                                    focusState.isFocused -> TextRange(priceAdjustment.value.text.length, 0)
                                    else -> TextRange(0)
                                }
                            )
                        },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    maxLines = 1,
                    textStyle = TextStyle(
                        color = ComposeAppTheme.colors.jacob,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center
                    ),
                    keyboardActions = KeyboardActions(
                        onDone = {
                            hideKeyboard()
                        },
                    ),
                    decorationBox = { innerTextField ->
                        if (priceAdjustment.value.text.isEmpty()) {
                            // Shown only while the text is empty; the "0" is a hint and is never
                            // written into the state or sent to the view model.
                            Text(
                                text = "0  ",
                                modifier = Modifier.fillMaxWidth(),
                                color = ComposeAppTheme.colors.grey50,
                                textAlign = TextAlign.Center,
                                fontSize = 18.sp,
                            )
                        }
                        innerTextField()
                    }
                )


                Text(
                    modifier = Modifier.padding(horizontal = 8.dp),
                    text = "%",
                    color = ComposeAppTheme.colors.oz,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(Modifier.height(2.dp))
            Divider(modifier = Modifier.width(120.dp))
        }

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // These labels repeat the clamp limits used in onValueChange and in both buttons, so
            // changing a limit in one place leaves the labels out of step.
            Text(
                text = "min: -30%",
                color = ComposeAppTheme.colors.grey,
                fontSize = 14.sp,
            )
            Text(
                text = "max: 50%",
                color = ComposeAppTheme.colors.grey,
                fontSize = 14.sp,
            )
        }
    }
    Spacer(Modifier.height(4.dp))
    Divider()

    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top
    ) {

        // Steps down from settings.priceAdjustment, not from the text in the field, and only while
        // the shown value is above -30. At -30 or below, the field is reset to "-30.0" and -30.0
        // is reported.
        IconButton(
            onClick = {
                val price = priceAdjustment.value.text.toDoubleOrNull() ?: 0.0
                if (price > -30.0) {
                    // Example: with settings.priceAdjustment at 12.34 this gives 12.24, which is
                    // shown as "12.2" and reported as 12.2 after the formatted text is parsed
                    // again.
                    val newValue = settings.priceAdjustment - 0.1
                    val formatted = String.format(Locale.ENGLISH, "%.1f", newValue)
                    priceAdjustment.value = TextFieldValue(
                        text = formatted, selection = TextRange(formatted.length)
                    )
                    // The value sent is the rounded text, not newValue, so the view model receives
                    // what the field shows.
                    viewModel.onEvent(
                        PairEvent.InputAdjustmentPrice(
                            priceAdjustment.value.text.toDoubleOrNull() ?: 0.0
                        )
                    )
                } else {
                    viewModel.onEvent(PairEvent.InputAdjustmentPrice(-30.0))
                    priceAdjustment.value =
                        TextFieldValue(text = "-30.0", selection = TextRange(5))
                }
            },
            modifier = Modifier.size(40.dp)
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_minus_20),
                contentDescription = null,
                tint = ComposeAppTheme.colors.jacob
            )
        }

        Box(
            modifier = Modifier
                .width(1.dp)
                .height(40.dp)
                .background(ComposeAppTheme.colors.steel30)
        )

        // Mirrors the minus button. While the shown value is below 50, it adds 0.1 to
        // settings.priceAdjustment, for example 49.5 becomes "49.6". At 50 or above, it sets
        // "50.0" and reports 50.0.
        IconButton(
            onClick = {
                val price = priceAdjustment.value.text.toDoubleOrNull() ?: 0.0
                if (price < 50.0) {
                    val newValue = settings.priceAdjustment + 0.1
                    // Same English formatting as the minus button, so the text re-parses with a
                    // dot separator.
                    val formatted = String.format(Locale.ENGLISH, "%.1f", newValue)
                    priceAdjustment.value = TextFieldValue(
                        text = formatted, selection = TextRange(formatted.length)
                    )
                    viewModel.onEvent(
                        PairEvent.InputAdjustmentPrice(
                            priceAdjustment.value.text.toDoubleOrNull() ?: 0.0
                        )
                    )
                } else {
                    viewModel.onEvent(PairEvent.InputAdjustmentPrice(50.0))
                    priceAdjustment.value =
                        TextFieldValue(text = "50.0", selection = TextRange(4))
                }
            },
            modifier = Modifier.size(40.dp)
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_plus_20),
                contentDescription = null,
                tint = ComposeAppTheme.colors.jacob
            )
        }
    }
}
