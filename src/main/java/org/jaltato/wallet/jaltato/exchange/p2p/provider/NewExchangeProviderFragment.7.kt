package org.jaltato.wallet.jaltato.exchange.p2p.provider

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.math.BigDecimal
import org.jaltato.wallet.core.BaseFragment
import org.jaltato.wallet.jaltato.entities.KeyboardHelper
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.models.PairsExchangerObj
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.CoinImage
import org.jaltato.wallet.ui.compose.components.headline2_leah
import org.jaltato.wallet.ui.compose.components.subhead2_grey

class NewExchangeProviderFragment : BaseFragment() {

    /**
     * Card for the receiving side of the pair: coin row with optional badge, an amount field that
     * switches between token and fiat units, and either a bank row or the user's balance.
     */
    @Composable
    fun TokenItemTo(
        title: String,
        exchanger: PairsExchangerObj?,
        token: String?,
        icon: Any?,
        toError: Boolean
    ) {
        subhead2_grey(
            title,
            Modifier.padding(horizontal = 10.dp),
            maxLines = 1
        )
        Spacer(modifier = Modifier.height(5.dp))
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(
                    ComposeAppTheme.colors.lawrence,
                    RoundedCornerShape(15.dp)
                )
                .border(
                    width = 0.1.dp,
                    color = ComposeAppTheme.colors.lightGrey,
                    shape = RoundedCornerShape(15.dp)
                )
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(70.dp)
                    .padding(horizontal = 10.dp, vertical = 15.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                CoinImage(
                    icon,
                    org.jaltato.wallet.R.drawable.coin_placeholder,
                    Modifier.size(36.dp)
                )
                headline2_leah(
                    token ?: "",
                    Modifier.padding(horizontal = 8.dp),
                    maxLines = 1
                )
                // A non-blank badge implies that exchanger, to and badge are all non-null, so the
                // assertions below cannot throw.
                if (!exchanger?.to?.badge.isNullOrBlank()) {
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(4.dp))
                            .background(
                                ComposeAppTheme.colors.jeremy
                            )
                    ) {
                        Text(
                            text = exchanger!!.to!!.badge!!,
                            modifier = Modifier.padding(start = 4.dp, end = 4.dp, bottom = 1.dp),
                            color = ComposeAppTheme.colors.bran,
                            maxLines = 1,
                            style = ComposeAppTheme.typography.microSB,

                            )
                    }

                }
                Spacer(modifier = Modifier.weight(1f))

            }
            // When true, the amount is entered and shown in fiat instead of the token.
            var isFiat by remember {
                mutableStateOf(false)
            }
            // The field text is rebuilt from the view model on every recomposition, so the view
            // model alone holds the amount; the field only forwards edits.
            val textStateValue = (if (isFiat) {
                viewModel.toFiatValue.value.stringAbs()
            } else {
                viewModel.toValue.value.stringAbs()
            }).let {
                // The cursor is put after the last character, for example at 4 for "12.5". Because
                // the value is recreated, an edit in the middle moves the cursor to the end.
                TextFieldValue(
                    text = it,
                    selection = TextRange(it.length)
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(horizontal = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {

                Box(modifier = Modifier
                    .wrapContentSize()
                    .padding(start = 0.dp, top = 10.dp, end = 10.dp, bottom = 10.dp)
                    .clickable {
                        // Flipping the unit only changes which view model value is shown and
                        // edited. The amount itself is not converted here.
                        isFiat = !isFiat
                    }) {
                    Image(
                        painter = painterResource(id = org.jaltato.wallet.R.drawable.arrow_up_down_line),
                        contentDescription = "",
                        modifier = Modifier.size(20.dp)
                    )
                }
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                ) {

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        if (isFiat) {
                            Text(
                                text = "$ ",
                                color = if (toError) ComposeAppTheme.colors.redL
                                else ComposeAppTheme.colors.grey,
                                fontSize = 16.sp,
                                style = ComposeAppTheme.typography.body
                            )
                        }
                        // The whole text must match: digits, an optional dot, then at most 8
                        // decimals for tokens or 2 for fiat. "12." and "" pass, but "0.123456789"
                        // and "1,5" fail.
                        val maxCharToken = remember { Regex("\\d*[.]?\\d{0,8}?\$") }
                        val maxCharFiat = remember { Regex("\\d*[.]?\\d{0,2}?\$") }
                        BasicTextField(
                            value = textStateValue,
                            onValueChange = {
                                val maxChar = if (isFiat) maxCharFiat else maxCharToken
                                if (it.text.matches(maxChar)) {
                                    // The unit flag tells the view model whether the text is a
                                    // fiat or a token amount.
                                    viewModel.changeToValue(it.text, isFiat)
                                }
                            },
                            modifier = Modifier
                                .weight(1f)
                                .height(25.dp),
                            textStyle = TextStyle(
                                color = if (toError) ComposeAppTheme.colors.redL
                                else ComposeAppTheme.colors.grey,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Normal,
                            ),
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            keyboardActions = KeyboardActions(
                                onDone = {
                                    KeyboardHelper.hideKeyboard(requireContext(), requireView())
                                }, ),
                            singleLine = true,
                            decorationBox = { innerTextField ->
                                Box {
                                    // Placeholder "0" appears only while the text is empty. The
                                    // real field is drawn after it, on top.
                                    if (textStateValue.text.isEmpty()) {
                                        Text(
                                            text = "0",
                                            color = ComposeAppTheme.colors.grey,
                                            fontSize = 18.sp
                                        )
                                    }
                                    innerTextField()
                                }
                            }
                        )
                    }
                    Spacer(modifier = Modifier.height(4.dp))
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(1.dp)
                            .background(ComposeAppTheme.colors.grey)

                    )
                    val interactionSource = remember { MutableInteractionSource() }
                    // This second toggle covers the whole converted-amount row. It has no ripple
                    // because indication is null.
                    Row(modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = 0.dp, vertical = 8.dp)
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null
                        ) {
                            isFiat = !isFiat
                        },
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // Shows the amount in the unit not being edited: the token amount while in
                        // fiat mode, the fiat amount otherwise.
                        Text(
                            text = if (isFiat) {
                                "${viewModel.toValue.value.stringAbs()} ${token}"
                            } else {
                                "$ ${
                                    viewModel.toFiatValue.value
                                        .displayFiat()
                                }"
                            },
                            color = ComposeAppTheme.colors.issykBlue,
                            fontSize = 16.sp,
                            maxLines = 1,
                            style = ComposeAppTheme.typography.body
                        )
                    }
                }
            }
            // A fiat destination gets the bank row in place of a balance.
            if (exchanger?.to?.isFiat() == true) {
                BankRow()
            } else {

                // A missing balance counts as zero. A zero or negative balance hides the divider
                // and the balance row entirely.
                val balance = exchanger?.to?.balance ?: BigDecimal.ZERO
                if (balance > BigDecimal.ZERO) {
                    Divider(
                        color = ComposeAppTheme.colors.steel30,
                        thickness = 1.dp,
                    )
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(org.jaltato.wallet.R.string.my_balance),
                            color = ComposeAppTheme.colors.grey,
                            fontSize = 16.sp,
                            maxLines = 1,
                            style = ComposeAppTheme.typography.body
                        )
                        Spacer(Modifier.weight(1f))
                        // The balance is passed to NumberWrapper again rather than the
                        // zero-defaulted value. It is non-null here because the row only shows
                        // when it is above zero.
                        Text(
                            text = NumberWrapper(exchanger?.to?.balance).displayRound() + " " +
                                    exchanger?.to?.coinCode,
                            color = ComposeAppTheme.colors.grey,
                            fontSize = 16.sp,
                            maxLines = 1,
                            style = ComposeAppTheme.typography.body
                        )
                    }
                }
            }
        }

    }
}
