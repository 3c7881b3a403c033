/*
 * Supplies the composable pieces of the pair editing screen: one sticky error header and ten card
 * contents. All of them read the shared PairState, and most send their changes to the fragment's
 * view model as PairEvent values. The cards only render the state they are given; the view model
 * produces the next state, and the screen recomposes from it. Several cards receive a callback
 * that clears keyboard focus when their input is finished.
 */
package org.jaltato.wallet.jaltato.exchanger.addpairs

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.fragment.findNavController
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.exchanger.addpairs.models.PairEvent
import org.jaltato.wallet.jaltato.exchanger.addpairs.models.PairState
import org.jaltato.wallet.jaltato.exchanger.addpairs.ui.AmlRiskMaxCardView
import org.jaltato.wallet.jaltato.exchanger.addpairs.ui.FixedPriceCardView
import org.jaltato.wallet.jaltato.exchanger.addpairs.ui.PaymentMethodRow
import org.jaltato.wallet.jaltato.exchanger.addpairs.ui.PriceAdjustmentCardView
import org.jaltato.wallet.jaltato.exchanger.addpairs.ui.SettingsCardView
import org.jaltato.wallet.jaltato.exchanger.addpairs.ui.SlippageCardView
import org.jaltato.wallet.jaltato.exchanger.addpairs.ui.TermsCardView
import org.jaltato.wallet.jaltato.exchanger.addpairs.ui.TimeToPayCardView
import org.jaltato.wallet.jaltato.exchanger.addpairs.ui.TimeToRefundCardView
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.HsCheckbox
import org.jaltato.wallet.ui.compose.components.RowUniversal
import org.jaltato.wallet.ui.compose.components.body_leah
import org.jaltato.wallet.ui.compose.components.subhead2_grey

/**
 * Pinned over the cards: the first error of PairState.errors() in a red card, shown a moment
 * after the state settles and hidden while there is none.
 */
@Composable
internal fun PairsScreenStickyHeader(
    uiState: State<PairState>,
    column: ColumnScope,
    dirty: Int,
    fragment: PairFragment
) {
    // Plain remember, so the flag resets to hidden whenever the header leaves composition.
    val showError = remember { mutableStateOf(false) }
    // The effect is keyed on the state value. Each new PairState cancels the effect still running
    // for the previous one and starts showErrorAfterDelay again.
    LaunchedEffect(uiState.value) {
        showErrorAfterDelay(showError, uiState)
    }
    Column(Modifier.fillMaxWidth().padding(top = 4.dp)) {
        AnimatedVisibility(visible = showError.value) {
            // The builder returns a content lambda, which is applied to the AnimatedVisibility
            // scope here.
            PairErrorCardContent(fragment, uiState).invoke(this)
        }
    }
}

/**
 * The coins: "you get" is the from coin and "you pay" the to coin; a tap opens the token picker
 * for that side. The atomic-swap box shows when both coins can be swapped atomically.
 */
@Composable
internal fun PairsScreenItemCardContent1(fragment: PairFragment, uiState: State<PairState>) {
    Column {
        // The row labelled "you get" opens the picker through getFrom and shows the from ticker. A
        // coin that is not yet chosen shows a dash.
        RowUniversal(
            modifier = Modifier.padding(horizontal = 16.dp),
            onClick = { fragment.getFrom() }
        ) {
            subhead2_grey(text = stringResource(R.string.you_get), modifier = Modifier.weight(1f))
            body_leah(text = uiState.value.setting.from?.ticker ?: "—")
        }
        Divider(color = ComposeAppTheme.colors.steel10, thickness = 1.dp)
        RowUniversal(
            modifier = Modifier.padding(horizontal = 16.dp),
            onClick = { fragment.getTo() }
        ) {
            subhead2_grey(text = stringResource(R.string.you_pay), modifier = Modifier.weight(1f))
            body_leah(text = uiState.value.setting.to?.ticker ?: "—")
        }
        // The row and its divider appear only when the state allows an atomic swap. Hiding them
        // does not change setting.isAtomicSwap.
        if (uiState.value.canBeAtomicSwap) {
            Divider(color = ComposeAppTheme.colors.steel10, thickness = 1.dp)
            // Tapping the row sends the negation of the current flag. The checkbox sends the value
            // it reports. Both go through the same AtomicSwap event.
            RowUniversal(
                modifier = Modifier.padding(horizontal = 16.dp),
                onClick = {
                    fragment.viewModel.onEvent(PairEvent.AtomicSwap(!uiState.value.setting.isAtomicSwap))
                }
            ) {
                subhead2_grey(text = stringResource(R.string.atomic_swap), modifier = Modifier.weight(1f))
                HsCheckbox(checked = uiState.value.setting.isAtomicSwap) {
                    fragment.viewModel.onEvent(PairEvent.AtomicSwap(it))
                }
            }
        }
    }
}

@Composable
internal fun PairsScreenItemCardContent2(fragment: PairFragment, uiState: State<PairState>) {
    PaymentMethodRow(uiState.value, fragment.viewModel, fragment.findNavController())
}

@Composable
internal fun PairsScreenItemCardContent3(fragment: PairFragment, uiState: State<PairState>) {
    Column {
        FixedPriceCardView(uiState.value, fragment.viewModel)
    }
}

@Composable
internal fun PairsScreenItemCardContent4(fragment: PairFragment, uiState: State<PairState>) {
    val focusManager = LocalFocusManager.current
    Column(Modifier.padding(horizontal = 16.dp)) {
        // The callback clears this screen's focus when the price-adjustment card signals it is
        // done.
        PriceAdjustmentCardView(uiState.value.setting, fragment.viewModel) { focusManager.clearFocus() }
    }
}

/**
 * Balance, limits and transfer fee, then the reserve set aside for this ad (empty = no limit).
 */
@Composable
internal fun PairsScreenItemCardContent5(fragment: PairFragment, uiState: State<PairState>) {
    val focusManager = LocalFocusManager.current
    Column {
        SettingsCardView(uiState.value, fragment.viewModel) { focusManager.clearFocus() }
        // remember has no key, so the text is seeded once from setting.reserveLimitation.
        // Afterwards it follows typing only, and a later change to the limitation from elsewhere
        // does not rewrite the field.
        val text = remember {
            mutableStateOf(uiState.value.setting.reserveLimitation?.let { NumberWrapper(it).displayAll() } ?: "")
        }
        // Allows digits with at most one dot and up to eight decimals, and matches() applies it to
        // the whole text. "12.", ".5" and "" pass; "1.123456789" and "1,5" are rejected.
        val decimalRegex = remember { "\\d*[.]?\\d{0,8}?\$".toRegex() }
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            subhead2_grey(text = stringResource(R.string.reserve), modifier = Modifier.weight(0.4f))
            BasicTextField(
                value = text.value,
                onValueChange = { value ->
                    value.takeIf { it.matches(decimalRegex) }?.let {
                        text.value = it
                        // "" and "." parse to null, which is sent as no limitation. "12." parses
                        // to 12 and ".5" to 0.5.
                        fragment.viewModel.onEvent(PairEvent.InputReserveLimitation(it.toBigDecimalOrNull()))
                    }
                },
                modifier = Modifier.weight(0.6f),
                textStyle = TextStyle(
                    color = if (uiState.value.isValidReserveLimit()) ComposeAppTheme.colors.jacob else ComposeAppTheme.colors.redD,
                    fontSize = 17.sp
                ),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                singleLine = true,
                decorationBox = { innerTextField ->
                    if (text.value.isEmpty()) {
                        // The "automatically" hint shows only while the text is empty, which is
                        // the case sent as a null limitation.
                        subhead2_grey(text = stringResource(R.string.automatically))
                    }
                    innerTextField()
                }
            )
        }
    }
}

@Composable
internal fun PairsScreenItemCardContent6(fragment: PairFragment, uiState: State<PairState>) {
    val focusManager = LocalFocusManager.current
    Column(Modifier.padding(horizontal = 16.dp)) {
        // As with the other cards, the callback clears focus once the slippage input is finished.
        SlippageCardView(uiState.value.setting, fragment.viewModel) { focusManager.clearFocus() }
    }
}

@Composable
internal fun PairsScreenItemCardContent7(fragment: PairFragment, uiState: State<PairState>) {
    val focusManager = LocalFocusManager.current
    Column {
        AmlRiskMaxCardView(uiState.value.setting, fragment.viewModel) { focusManager.clearFocus() }
    }
}

@Composable
internal fun PairsScreenItemCardContent8(fragment: PairFragment, uiState: State<PairState>) {
    Column(Modifier.padding(horizontal = 8.dp)) {
        // The time, refund and terms cards take only the setting and the view model, with no focus
        // callback.
        TimeToPayCardView(uiState.value.setting, fragment.viewModel)
    }
}

@Composable
internal fun PairsScreenItemCardContent9(fragment: PairFragment, uiState: State<PairState>) {
    Column(Modifier.padding(horizontal = 8.dp)) {
        TimeToRefundCardView(uiState.value.setting, fragment.viewModel)
    }
}

@Composable
internal fun PairsScreenItemCardContent10(fragment: PairFragment, uiState: State<PairState>) {
    Column(Modifier.padding(horizontal = 8.dp)) {
        TermsCardView(uiState.value.setting, fragment.viewModel)
    }
}
