/*
 * Renders the settings card for adding an exchange pair and sends each user edit to PairViewModel
 * as a PairEvent. Each numeric field keeps its own text in local Compose state, seeded once from
 * PairState.setting, and calls viewModel.onEvent on every accepted keystroke and on clear. The
 * rows depend on the "to" token: non-fiat tokens show their available balance, BEP20 atomic swaps
 * also show an allowance, and fiat tokens get an editable sale amount. After these come the
 * maximum and minimum payment rows, which can switch between the two coins' amounts, and a
 * transfer-fee row. Red label and divider colours come from the PairState validity checks, so they
 * refresh after the view model emits new state.
 */
package org.jaltato.wallet.jaltato.exchanger.addpairs.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import java.math.BigDecimal
import java.math.RoundingMode

import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.exchanger.addpairs.PairViewModel
import org.jaltato.wallet.jaltato.exchanger.addpairs.models.PairEvent
import org.jaltato.wallet.jaltato.exchanger.addpairs.models.PairState
import org.jaltato.wallet.ui.compose.ComposeAppTheme

/**
 * Takes the current PairState for display and validity colours, the view model as the only outlet
 * for edits, and hideKeyboard, which every numeric field calls from its keyboard Done action.
 */
@Composable
fun SettingsCardView(
    state: PairState,
    viewModel: PairViewModel,
    hideKeyboard: () -> Unit
){
    // Nothing in this block is drawn when setting.to is null. A non-fiat "to" token gets a
    // read-only row showing its balance, and the fiat branch further down gets an editable field
    // instead, so only one of the two ever appears.
    state.setting.to?.let { token ->
        if (!token.isFiat()) {
            // Every row splits its width 0.7 to 0.3 by weight: the value takes the left part and
            // the ticker label takes the right.
            Row(
                Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .padding(horizontal = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // SpaceBetween sets the fixed-width caption at the left edge and the balance at
                // the right edge of the 0.7 part.
                Row(
                    modifier = Modifier
                        .weight(0.7f),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // The width is fixed at 100.dp and two lines are allowed, so a long caption
                    // wraps instead of pushing the balance out of view.
                    Text(
                        text = stringResource(R.string.Send_DialogAvailableBalance),
                        modifier = Modifier
                            .width(100.dp),
                        color = ComposeAppTheme.colors.jacob,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal,
                        maxLines = 2
                    )
                    // The balance is formatted with displayRound, while the payment fields below
                    // use displayAll, so the two kinds of row can show different precision for the
                    // same kind of number.
                    Text(
                        modifier = Modifier.wrapContentWidth(),
                        text = NumberWrapper(token.balance).displayRound(),
                        color = ComposeAppTheme.colors.jacob,
                        fontSize = 16.sp,
                        maxLines = 1,
                        style = ComposeAppTheme.typography.headline2
                    )
                }
                // A token with a null ticker shows an empty label, and the row layout stays as it
                // is.
                Text(
                    text = token.ticker ?: "",
                    color = ComposeAppTheme.colors.jacob,
                    modifier = Modifier
                        .weight(0.3f)
                        .padding(start = 6.dp),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )
            }
            // The steel30 divider is drawn only together with the balance row, so a fiat or
            // missing "to" token leaves no stray separator.
            Divider(
                color = ComposeAppTheme.colors.steel30
            )
        }
    }
    // The network name is upper-cased before the comparison, so "bep20" and "Bep20" also match. A
    // null token or a null network type skips the whole allowance block.
    state.setting.to?.networkType()?.uppercase()?.let { network ->
        if (network == "BEP20") {
            // The allowance row needs both a BEP20 network and the atomic-swap flag. For any other
            // combination, nothing is drawn here.
            if (state.setting.isAtomicSwap) {
                Row(
                    Modifier
                        .fillMaxWidth()
                        .height(48.dp)
                        .padding(horizontal = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(
                        modifier = Modifier
                            .weight(0.7f),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Text(
                            text = stringResource(R.string.Swap_Allowance),
                            modifier = Modifier
                                .width(100.dp),
                            color = ComposeAppTheme.colors.jacob,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Normal,
                            maxLines = 2
                        )
                        // The amount comes from state.approvedBalance and not from the token, so
                        // it changes only when the view model puts a new approved balance into
                        // PairState.
                        Text(
                            modifier = Modifier.wrapContentWidth(),
                            text = NumberWrapper(state.approvedBalance).displayRound(),
                            color = ComposeAppTheme.colors.jacob,
                            fontSize = 16.sp,
                            maxLines = 1,
                            style = ComposeAppTheme.typography.headline2
                        )
                    }
                    // The !! cannot fail here: this code runs inside the let on to?.networkType(),
                    // which only continues when setting.to is non-null.
                    Text(
                        text = state.setting.to!!.ticker ?: "",
                        color = ComposeAppTheme.colors.jacob,
                        modifier = Modifier
                            .weight(0.3f)
                            .padding(start = 6.dp),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center
                    )
                }
                Divider(
                    color = ComposeAppTheme.colors.steel30
                )
            }
        }
    }
    // This is the fiat branch, the counterpart of the non-fiat balance row above. The row is 60.dp
    // tall instead of 48.dp to fit the caption, the input and the underline.
    state.setting.to?.let {
        if (it.isFiat()) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .height(60.dp)
                    .padding(horizontal = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    modifier = Modifier
                        .weight(0.7f)
                        .fillMaxHeight(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The caption needs a non-null ticker: for a fiat token with a null ticker,
                    // the !! throws a NullPointerException while the card is being composed.
                    Text(
                        text = stringResource(R.string.amount_of_for_sale, it.ticker!!),
                        modifier = Modifier
                            .wrapContentWidth()
                            .padding(horizontal = 4.dp),
                        color = if (state.isValidBalance()) ComposeAppTheme.colors.jacob else ComposeAppTheme.colors.redD,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Normal,
                        maxLines = 1
                    )
                    Spacer(
                        modifier = Modifier
                            .height(1.dp)
                    )
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween,
                    ) {
                        // The field text is seeded once from the token balance and then kept by
                        // remember, so a later change to token.balance in state does not rewrite
                        // what the user sees.
                        val text = remember { mutableStateOf(NumberWrapper(it.balance).displayRound()) }
                        // With matches the whole input must fit the pattern: digits, at most one
                        // dot, and at most eight digits after the dot. For example, "12.34567890"
                        // is rejected as one decimal too many, while "", "." and "5." are
                        // accepted.
                        val decimalRegex = remember { "\\d*[.]?\\d{0,8}?\$".toRegex() }
                        // A keystroke that fails the regex is dropped: text.value keeps its old
                        // value, and the field shows the previous string.
                        BasicTextField(
                            value = text.value,
                            onValueChange = { value ->
                                value.takeIf { value.matches(decimalRegex) }?.apply {
                                    // The local text is updated before the event is sent, so the
                                    // view model and the field see the same string.
                                    text.value = this
                                    // The view model gets a parsed BigDecimal, which is null for
                                    // "" or ".". For example, "5." parses to 5, while "." is sent
                                    // as InputBalance(null).
                                    viewModel.onEvent(
                                        PairEvent.InputBalance(
                                            text.value.toBigDecimalOrNull()
                                        )
                                    )
                                }
                            },
                            modifier = Modifier
                                .weight(1f)
                                .height(27.dp)
                                .padding(horizontal = 4.dp),
                            textStyle = TextStyle(
                                color = ComposeAppTheme.colors.jacob,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Normal
                            ),
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Number
                            ),
                            keyboardActions = KeyboardActions(
                                onDone = { hideKeyboard.invoke() }
                            ),
                            singleLine = true,
                            maxLines = 1,
                            decorationBox = { innerTextField ->
                                if (text.value.isEmpty()) {
                                    // A grey "0" placeholder is drawn only while the text is
                                    // empty. innerTextField is still called after it, so the
                                    // cursor and input keep working.
                                    Text(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(start = 0.dp),
                                        text = "0",
                                        color = ComposeAppTheme.colors.grey50,
                                        fontSize = 16.sp,
                                    )
                                }
                                innerTextField()
                            },
                        )
                        // The clear icon empties the text and sends InputBalance(null), because ""
                        // does not parse as a number. The balance field then shows its "0"
                        // placeholder.
                        Image(
                            painter = painterResource(R.drawable.ic_liquidity_delete),
                            contentDescription = stringResource(R.string.delete),
                            modifier = Modifier
                                .size(20.dp)
                                .clickable {
                                    text.value = ""
                                    // The event goes out in the same click that clears the text,
                                    // so the view model never keeps an amount the field no longer
                                    // shows.
                                    viewModel.onEvent(PairEvent.InputBalance(text.value.toBigDecimalOrNull()))
                                }
                        )
                    }
                    // The underline takes the same colour as the caption above, so both turn red
                    // together when isValidBalance() fails.
                    Divider(
                        color = if (state.isValidBalance()) ComposeAppTheme.colors.jacob else ComposeAppTheme.colors.redD
                    )
                    Spacer(
                        modifier = Modifier
                            .height(2.dp)
                    )
                }
                // Here the ticker is read again through setting.to?, though this branch already
                // holds the token as it. A null ticker shows an empty label.
                Text(
                    text = state.setting.to?.ticker ?: "",
                    color = ComposeAppTheme.colors.jacob,
                    modifier = Modifier
                        .weight(0.3f)
                        .padding(start = 6.dp),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )
            }
            Divider(
                color = ComposeAppTheme.colors.steel30
            )
        }
    }
    // The maximum-payment row is always drawn, whatever the "to" token. Its text and its coin
    // toggle are local state that only this row shares.
    Row(
        Modifier
            .fillMaxWidth()
            .height(60.dp)
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // manual records which coin the typed value is in: true means the "from" coin (Coin1) and
        // false means the "to" coin (Coin2). Every InputMaximumPayment event sends it along with
        // the number.
        val manual = remember { mutableStateOf(true) }
        // The text starts from maximumExchangeAmountCoin1 formatted with displayAll, or is empty
        // when that amount is null, which matches the starting state manual = true.
        val text = remember { mutableStateOf(state.setting.maximumExchangeAmountCoin1?.let{NumberWrapper(it).displayAll()} ?: "") }
        Column(
            modifier = Modifier
                .weight(0.7f)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // The label turns redD when state.isValidMaximumPayment() is false, and the underline
            // below uses the same colour rule.
            Text(
                text = stringResource(R.string.maximum_payment),
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(horizontal = 4.dp),
                color = if (state.isValidMaximumPayment()) ComposeAppTheme.colors.jacob else ComposeAppTheme.colors.redD,
                fontSize = 10.sp,
                fontWeight = FontWeight.Normal,
                maxLines = 1
            )
            Spacer(
                modifier = Modifier
                    .height(1.dp)
            )
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // This is the same eight-decimal pattern as the balance field, so the limits on
                // accepted input are the same here.
                val decimalRegex = remember { "\\d*[.]?\\d{0,8}?\$".toRegex() }
                BasicTextField(
                    value = text.value,
                    onValueChange = { value ->
                        value.takeIf { value.matches(decimalRegex) }?.apply {
                            text.value = this
                            // The current manual flag goes with the amount, so the view model can
                            // tell whether the number is in the "from" coin or the "to" coin.
                            viewModel.onEvent(PairEvent.InputMaximumPayment(text.value.toBigDecimalOrNull(), manual.value))
                        }
                    },
                    modifier = Modifier
                        .weight(1f)
                        .height(27.dp)
                        .padding(horizontal = 4.dp),
                    textStyle = TextStyle(
                        color = ComposeAppTheme.colors.jacob,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Normal
                    ),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number
                    ),
                    keyboardActions = KeyboardActions(
                        onDone = { hideKeyboard.invoke() }
                    ),
                    singleLine = true,
                    maxLines = 1,
                    decorationBox = { innerTextField ->
                        if (text.value.isEmpty()) {
                            // An empty field shows the "automatically" string instead of "0",
                            // because clearing this field sends a null maximum.
                            Text(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 0.dp),
                                text = stringResource(R.string.automatically),
                                color = ComposeAppTheme.colors.grey,
                                fontSize = 16.sp,
                            )
                        }
                        innerTextField()
                    },
                )
                Image(
                    painter = painterResource(R.drawable.ic_liquidity_delete),
                    contentDescription = "",
                    modifier = Modifier
                        .size(28.dp)
                        .padding(4.dp)
                        .clickable {
                            // Clearing sends InputMaximumPayment(null, manual), which keeps the
                            // coin the toggle currently shows.
                            text.value = ""
                            viewModel.onEvent(PairEvent.InputMaximumPayment(text.value.toBigDecimalOrNull(), manual.value))
                        }
                )
            }
            Divider(
                color = if (state.isValidMaximumPayment()) ComposeAppTheme.colors.jacob else ComposeAppTheme.colors.redD
            )
            Spacer(
                modifier = Modifier
                    .height(2.dp)
            )
        }
        // The ticker label starts as the "from" ticker, which matches manual = true. Because
        // remember seeds it once, a later change to setting.from does not reach it until the
        // toggle is tapped.
        val ticker = remember { mutableStateOf(state.setting.from?.ticker) }
        Row(
            modifier = Modifier
                .weight(0.3f)
                .padding(start = 21.dp, end = 7.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // Switches the shown amount between the "to" and "from" coin
            Box(
                modifier = Modifier
                    .widthIn(min = 80.dp)
                    .background(ComposeAppTheme.colors.exchange_leah, RoundedCornerShape(8.dp))
                    .clickable {
                        // A tap while manual is true switches to the "to" coin: the label becomes
                        // the "to" ticker and the text becomes Coin2 cut to eight decimals. For
                        // example, 1.123456789 becomes 1.12345678 with RoundingMode.DOWN.
                        if (manual.value) {
                            ticker.value = state.setting.to?.ticker ?: ""
                            // The text is empty when maximumExchangeAmountCoin2 is null. The ?:
                            // BigDecimal.ZERO inside cannot take effect, because this branch has
                            // already checked that the value is non-null.
                            text.value = if (state.setting.maximumExchangeAmountCoin2 != null) {
                                NumberWrapper((state.setting.maximumExchangeAmountCoin2 ?: BigDecimal.ZERO).setScale(8, RoundingMode.DOWN)).displayAll()
                            } else ""
                        } else {
                            // A tap while manual is false switches back to the "from" coin, Coin1.
                            // Its value is also cut to eight decimals, or the text is empty when
                            // Coin1 is null.
                            ticker.value = state.setting.from?.ticker ?: ""
                            text.value = if (state.setting.maximumExchangeAmountCoin1 != null) {
                                NumberWrapper(state.setting.maximumExchangeAmountCoin1?.setScale(8, RoundingMode.DOWN)).displayAll()
                            } else ""
                        }
                        // manual is flipped last, after the text and the label are set. Until the
                        // user types or clears again, no event is sent, so the view model is not
                        // told about the switch.
                        manual.value = !manual.value
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = ticker.value ?: "",
                    color = ComposeAppTheme.colors.jacob,
                    modifier = Modifier
                        .wrapContentWidth()
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }
    }
    // This divider is not given a colour, so it uses the Material default, while the other
    // separators in this card use steel30.
    Divider()
    Row(
        Modifier
            .fillMaxWidth()
            .height(60.dp)
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // This row has its own manual flag and text, independent of the maximum row, and it
        // follows the same convention: true means the "from" coin (Coin1).
        val manual = remember { mutableStateOf(true) }
        // The text starts from minimumExchangeAmountCoin1 formatted with displayAll, or is empty
        // when that amount is null.
        val text = remember { mutableStateOf(state.setting.minimumExchangeAmountCoin1?.let{NumberWrapper(it).displayAll()} ?: "") }
        Column(
            modifier = Modifier
                .weight(0.7f)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(id = R.string.minimum_payment),
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(horizontal = 4.dp),
                color = if (state.isValidMinimumPayment()) ComposeAppTheme.colors.jacob else ComposeAppTheme.colors.redD,
                fontSize = 10.sp,
                fontWeight = FontWeight.Normal,
                maxLines = 1
            )
            Spacer(
                modifier = Modifier
                    .height(1.dp)
            )
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // This is the same eight-decimal pattern as the other payment field, so inputs
                // like "0.123456789" are rejected here as well.
                val decimalRegex = remember { "\\d*[.]?\\d{0,8}?\$".toRegex() }
                BasicTextField(
                    value = text.value,
                    onValueChange = { value ->
                        value.takeIf { value.matches(decimalRegex) }?.apply {
                            text.value = this
                            // The amount is sent with the current manual flag as
                            // InputMinimumPayment. An empty or "." entry is sent as null.
                            viewModel.onEvent(PairEvent.InputMinimumPayment(text.value.toBigDecimalOrNull(), manual.value))
                        }
                    },
                    modifier = Modifier
                        .weight(1f)
                        .height(27.dp)
                        .padding(horizontal = 4.dp),
                    textStyle = TextStyle(
                        color = ComposeAppTheme.colors.jacob,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Normal
                    ),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number
                    ),
                    keyboardActions = KeyboardActions(
                        onDone = { hideKeyboard.invoke() }
                    ),
                    singleLine = true,
                    maxLines = 1,
                    decorationBox = { innerTextField ->
                        if (text.value.isEmpty()) {
                            // Unlike the maximum field, an empty minimum field shows "0" as its
                            // placeholder, not the "automatically" string.
                            Text(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 0.dp),
                                text = "0",
                                color = ComposeAppTheme.colors.grey,
                                fontSize = 16.sp,
                            )
                        }
                        innerTextField()
                    },
                )
                Image(
                    painter = painterResource(R.drawable.ic_liquidity_delete),
                    contentDescription = "",
                    modifier = Modifier
                        .size(28.dp)
                        .padding(4.dp)
                        .clickable {
                            // Clearing sends InputMinimumPayment(null, manual) in the same click,
                            // so the view model drops the minimum together with the field.
                            text.value = ""
                            viewModel.onEvent(PairEvent.InputMinimumPayment(text.value.toBigDecimalOrNull(), manual.value))
                        }
                )
            }
            Divider(
                color = if (state.isValidMinimumPayment()) ComposeAppTheme.colors.jacob else ComposeAppTheme.colors.redD
            )
            Spacer(
                modifier = Modifier
                    .height(2.dp)
            )
        }
        // The label starts with the "from" ticker and swaps in step with manual when the box is
        // tapped.
        val ticker = remember { mutableStateOf(state.setting.from?.ticker) }
        Row(
            modifier = Modifier
                .weight(0.3f)
                .padding(start = 21.dp, end = 7.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // Switches the shown amount between the "to" and "from" coin
            Box(
                modifier = Modifier
                    .widthIn(min = 80.dp)
                    .background(ComposeAppTheme.colors.exchange_leah, RoundedCornerShape(8.dp))
                    .clickable {
                        // Switching to the "to" coin shows Coin2 cut to eight decimals with
                        // RoundingMode.DOWN. Unlike the maximum row, there is no separate
                        // empty-string branch: a null Coin2 is passed straight to NumberWrapper.
                        if (manual.value) {
                            ticker.value = state.setting.to?.ticker
                            text.value = NumberWrapper(state.setting.minimumExchangeAmountCoin2?.setScale(8, RoundingMode.DOWN)).displayAll()
                        } else {
                            // Switching back shows Coin1 with no setScale applied, so its decimals
                            // are displayed as NumberWrapper.displayAll formats them.
                            ticker.value = state.setting.from?.ticker
                            text.value = NumberWrapper(state.setting.minimumExchangeAmountCoin1).displayAll()
                        }
                        // The flag is flipped after both the label and the text are set. No event
                        // is sent here; the next edit carries the new flag.
                        manual.value = !manual.value
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = ticker.value ?: "",
                    color = ComposeAppTheme.colors.jacob,
                    modifier = Modifier
                        .wrapContentWidth()
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }
    }
    // The transfer-fee row is always labelled with the "to" token's ticker and has no coin toggle,
    // so the fee is entered in a single unit.
    Row(
        Modifier
            .fillMaxWidth()
            .height(60.dp)
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = Modifier
                .weight(0.7f)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // The label turns redD when state.isValidTransferFee() is false, and so does the
            // underline below.
            Text(
                text = stringResource(id = R.string.transfer_fee),
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(horizontal = 4.dp),
                color = if (state.isValidTransferFee()) ComposeAppTheme.colors.jacob else ComposeAppTheme.colors.redD,
                fontSize = 10.sp,
                fontWeight = FontWeight.Normal,
                maxLines = 1
            )
            Spacer(
                modifier = Modifier
                    .height(1.dp)
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // rememberSaveable keeps the fee text across configuration changes and process
                // recreation, while the other fields use plain remember and are seeded again from
                // state.
                val text = rememberSaveable { mutableStateOf(state.setting.transactionFee?.let{NumberWrapper(it).displayAll()} ?: "") }
                // This pattern has no limit on decimals: it allows digits, at most one dot, then
                // any number of digits. So "0.000000001" is accepted here, though the payment
                // fields would reject it.
                val decimalRegex = remember { "\\d*[.]?\\d*".toRegex() }
                BasicTextField(
                    value = text.value,
                    onValueChange = { value ->
                        value.takeIf { value.matches(decimalRegex) }?.apply {
                            text.value = this
                            // Every accepted keystroke sends the parsed fee. An empty or "." entry
                            // is sent as InputTransferFee(null).
                            viewModel.onEvent(PairEvent.InputTransferFee(text.value.toBigDecimalOrNull()))
                        }
                    },
                    modifier = Modifier
                        .weight(1f)
                        .height(27.dp)
                        .padding(horizontal = 4.dp),
                    textStyle = TextStyle(
                        color = ComposeAppTheme.colors.jacob,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal
                    ),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number
                    ),
                    keyboardActions = KeyboardActions(
                        onDone = { text.value = state.setting.transactionFee?.let { NumberWrapper(it).displayAll() } ?: ""; hideKeyboard.invoke() }
                    ),
                    singleLine = true,
                    maxLines = 1,
                    decorationBox = { innerTextField ->
                        if (text.value.isEmpty()) {
                            // The "automatically" placeholder is shown for an empty field, which
                            // matches the null fee sent on clear.
                            Text(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 0.dp),
                                text = stringResource(R.string.automatically),
                                color = ComposeAppTheme.colors.grey,
                                fontSize = 16.sp,
                            )
                        }
                        innerTextField()
                    },
                )
                Image(
                    painter = painterResource(R.drawable.ic_liquidity_delete),
                    contentDescription = "",
                    modifier = Modifier
                        .size(28.dp)
                        .padding(4.dp)
                        .clickable {
                            // Clearing empties the local text and sends InputTransferFee(null) in
                            // the same click.
                            text.value = ""
                            viewModel.onEvent(PairEvent.InputTransferFee(text.value.toBigDecimalOrNull()))
                        }
                )
            }
            Divider(
                color = if (state.isValidTransferFee()) ComposeAppTheme.colors.jacob else ComposeAppTheme.colors.redD
            )
            Spacer(
                modifier = Modifier
                    .height(2.dp)
            )
        }
        Text(
            text = state.setting.to?.ticker ?: "",
            color = ComposeAppTheme.colors.jacob,
            modifier = Modifier
                .weight(0.3f)
                .padding(start = 6.dp, end = 0.dp),
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )
    }
    // This closing divider also uses the Material default colour, not steel30, and ends the card
    // under the fee row.
    Divider()
}
