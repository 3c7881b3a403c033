package org.jaltato.wallet.jaltato.exchange.p2p.provider

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.width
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
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseFragment
import org.jaltato.wallet.jaltato.entities.KeyboardHelper
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.models.ExchangerObj
import org.jaltato.wallet.jaltato.models.PairsExchangerObj
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.CoinImage
import org.jaltato.wallet.ui.compose.components.headline2_leah
import org.jaltato.wallet.ui.compose.components.subhead2_grey

class NewExchangeProviderFragment : BaseFragment() {

    companion object {
        val PAIR_TOKEN_OBJ = "PAIR_TOKEN_OBJ"
        val TO_VALUE = "TO_VALUE"
        val PROVIDER_KEY = "PROVIDER_KEY"
    }

   /**
    * Draws the "from" side of a trade. It shows the title, the token header, and an amount field
    * that switches between token and fiat units. Below that come optional rows for the wallet
    * balance, the swap allowance and the native balance. When fromError is set, the field text and
    * underline are drawn in red.
    */
   @Composable
   fun TokenItemFrom(
        title: String,
        exchanger: PairsExchangerObj?,
        token: String?,
        icon: Any?,
        exchangerInfo: ExchangerObj?,
        fromError: Boolean
    ) {
        subhead2_grey(
            title,
            modifier = Modifier.padding(horizontal = 10.dp),
            maxLines = 1
        )
        Spacer(modifier = Modifier.height(4.dp))

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(
                    color = ComposeAppTheme.colors.lawrence,
                    shape = RoundedCornerShape(15.dp)
                )
                .border(
                    0.1.dp,
                    ComposeAppTheme.colors.lightGrey,
                    shape = RoundedCornerShape(15.dp)
                )
        ) {
            // title token
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(70.dp)
                    .padding(horizontal = 10.dp, vertical = 15.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                CoinImage(
                    iconUrl = icon,
                    placeholder = R.drawable.coin_placeholder,
                    modifier = Modifier.size(36.dp)
                )
                headline2_leah(
                    token ?: "",
                    modifier = Modifier.padding(horizontal = 8.dp),
                    maxLines = 1
                )
                val badge = exchanger?.from?.badge

                // The cast to String below only runs inside this check, which has already ruled
                // out null and blank badges.
                if (badge.isNullOrBlank().not()) {
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(4.dp))
                            .background(ComposeAppTheme.colors.jeremy)
                    ) {
                        Text(
                            text = badge as String,
                            modifier = Modifier.padding(
                                start = 4.dp,
                                end = 4.dp,
                                bottom = 1.dp
                            ),
                            color = ComposeAppTheme.colors.bran,
                            maxLines = 1,
                            style = ComposeAppTheme.typography.microSB
                        )
                    }
                }
                Spacer(modifier = Modifier.weight(1f))
            }

            // from's editText
            var toggledFiatAmount by remember { mutableStateOf(false) }
            // The field holds no text of its own. It is rebuilt on each recomposition from the
            // view model in the current unit, and the cursor is always put at the end. An edit
            // that is never passed to setFromValue leaves the old text in place.
            val inputValue = if (toggledFiatAmount.not()) {
                // fromValue must hold a NumberWrapper. With `as`, a null or any other type throws
                // here.
                var fromValue = (getViewModel().fromValue.value as NumberWrapper).stringAbs()
                TextFieldValue(text = fromValue, selection = TextRange(fromValue.length))

            } else {
                var fromFiatValue = (getViewModel().fromFiatValue.value as NumberWrapper).stringAbs()
                TextFieldValue(text = fromFiatValue, selection = TextRange(fromFiatValue.length))
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(horizontal = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Tapping the arrow switches the field between token amount and fiat amount. The
                // line below the field does the same.
                Box(
                    modifier = Modifier
                        .wrapContentSize()
                        .padding(start = 0.dp, top = 10.dp, end = 10.dp, bottom = 10.dp)
                        .clickable(onClick = { toggledFiatAmount = !toggledFiatAmount })
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.arrow_up_down_line),
                        contentDescription = "",
                        modifier = Modifier
                            .size(20.dp)
                    )
                }
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(30.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The "$ " prefix is shown only in fiat mode. It shares the error
                            // colour with the input text.
                            if (toggledFiatAmount) {
                                Text(
                                    text = "$ ",
                                    color = if (fromError) ComposeAppTheme.colors.redL else ComposeAppTheme.colors.grey,
                                    fontSize = 16.sp,
                                    style = ComposeAppTheme.typography.body
                                )
                            }
                            // matches() needs the whole text to fit the pattern. So "", "12.",
                            // ".5" and "0.12345678" pass, but "0.123456789" fails. The fiat
                            // pattern below has the same shape with at most two decimals, so
                            // "1.99" passes and "1.999" fails.
                            val floatPattern = remember { Regex("\\d*[.]?\\d{0,8}?\$") } // Regular expression to match decimal numbers
                            val fiatPattern = remember { Regex("\\d*[.]?\\d{0,2}?\$") } // Regular expression to match decimal numbers
                            // Text that fails the pattern is dropped and never reaches the view
                            // model. Because the value comes only from the view model, the field
                            // keeps showing the last accepted text.
                            BasicTextField(
                                value = inputValue,
                                onValueChange = {
                                    // fiat amounts allow two decimals, token amounts eight
                                    val pattern = if (toggledFiatAmount) fiatPattern else floatPattern
                                    if (pattern.matches(it.text)) {
                                        // The flag tells the view model which unit the text is in.
                                        // The other unit is then read back from fromValue or
                                        // fromFiatValue.
                                        getViewModel().setFromValue(it.text, toggledFiatAmount)
                                    }
                                },
                                modifier = Modifier
                                    .weight(1f)
                                    .height(25.dp),
                                textStyle = TextStyle(
                                    color = if (fromError) ComposeAppTheme.colors.redL else ComposeAppTheme.colors.grey,
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight.Normal
                                ),
                                keyboardOptions = KeyboardOptions(
                                    keyboardType = KeyboardType.Number
                                ),
                                keyboardActions = KeyboardActions(
                                    onDone = {
                                        KeyboardHelper.hideKeyboard(requireContext(), requireView())
                                    },
                                ),
                                singleLine = true,
                                decorationBox = { innerTextField ->
                                    Box(contentAlignment = Alignment.CenterStart) {
                                        // While the text is empty, a grey "0" hint is drawn. The
                                        // real text field is drawn after it, on top.
                                        if (inputValue.text.isEmpty()) {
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
                            Spacer(modifier = Modifier.width(15.dp))
                            // Clearing sends an empty string in the current unit. The pattern is
                            // not checked here, but an empty string would pass it anyway.
                            Image(
                                painter = painterResource(id = R.drawable.ic_liquidity_delete),
                                contentDescription = "",
                                modifier = Modifier
                                    .size(20.dp)
                                    .clickable(onClick = {
                                        getViewModel().setFromValue("", toggledFiatAmount)
                                    })

                            )
                            Spacer(Modifier.width(15.dp))
                            // Max buton underCard
                            Box(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(4.dp))
                                    .background(ComposeAppTheme.colors.exchange_leah)
                                    .clickable(onClick = { getViewModel().setMaxP2P() })
                            ) {
                                Text(
                                    text = stringResource(id = R.string.max),
                                    modifier = Modifier.padding(start = 5.dp, end = 5.dp, bottom = 1.dp),
                                    color = ComposeAppTheme.colors.jacob,
                                    maxLines = 1,
                                    style = ComposeAppTheme.typography.bodySmall
                                )
                            }
                        }
                        Spacer(modifier = Modifier.height(4.dp))
                        Spacer(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(1.dp)
                                .background(if (fromError) ComposeAppTheme.colors.redL else ComposeAppTheme.colors.grey)
                        )
                    }

                    val interactionSource = remember { MutableInteractionSource() }
                    // The line under the field always shows the unit that is not being edited. In
                    // fiat mode it shows the token amount with the ticker, and in token mode it
                    // shows the fiat amount with a "$" prefix.
                    val fiatrow = if (toggledFiatAmount) {
                        (getViewModel().fromValue.value as NumberWrapper).stringAbs() + " " + token
                    } else {
                        "$ " + (getViewModel().fromFiatValue.value as NumberWrapper).displayFiat()
                    }
                    // Tapping this line switches units, the same as the arrow. With indication set
                    // to null, no ripple is drawn.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(horizontal = 0.dp, vertical = 8.dp)
                            .clickable(interactionSource = interactionSource,
                                indication = null,
                                onClick = { toggledFiatAmount = !toggledFiatAmount }
                            ),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = fiatrow,
                            color = ComposeAppTheme.colors.issykBlue,
                            fontSize = 16.sp,
                            maxLines = 1,
                            style = ComposeAppTheme.typography.body
                        )
                    }
                }
            }

            // The comparison with false hides the row when exchanger or from is null, and also for
            // fiat. So the `!!` on exchanger.from below cannot throw.
            if (exchanger?.from?.isFiat == false) {

                Divider(
                    color = ComposeAppTheme.colors.steel30,
                    thickness = 1.dp
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(id = R.string.my_balance),
                        color = ComposeAppTheme.colors.grey,
                        fontSize = 16.sp,
                        maxLines = 1,
                        style = ComposeAppTheme.typography.body
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    // A null balance is passed straight to NumberWrapper. How it shows then
                    // depends on displayRound.
                    val fromBalance = NumberWrapper(exchanger.from?.balance).displayRound() + " " + exchanger.from!!.coinCode
                    Text(
                        text = fromBalance,
                        color = ComposeAppTheme.colors.grey,
                        fontSize = 16.sp,
                        maxLines = 1,
                        style = ComposeAppTheme.typography.body
                    )
                }
            }

            // Swap Allowance
            if (exchanger?.from?.badge == "BEP20" && exchangerInfo?.isAtomicSwap == true) {
                Divider(color = ComposeAppTheme.colors.steel30, thickness = 1.dp)
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(id = R.string.Swap_Allowance),
                        color = ComposeAppTheme.colors.grey,
                        fontSize = 16.sp,
                        maxLines = 1,
                        style = ComposeAppTheme.typography.body
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    // remember keeps the first holder object the view model returns. If the view
                    // model later swaps in a new object, this row will not see it.
                    val approvedBalance = remember { getViewModel().approvedBalance }
                    val swappedBalance = NumberWrapper(approvedBalance.value).displayRound() + " " + exchanger.from!!.coinCode
                    Text(
                        text = swappedBalance,
                        color = ComposeAppTheme.colors.grey,
                        fontSize = 16.sp,
                        maxLines = 1,
                        style = ComposeAppTheme.typography.body
                    )
                }
            }

            // These holders are captured once, in the same way as approvedBalance. The row below
            // appears only while the native balance value is non-null.
            val fromNativeBalance = remember { getViewModel().fromNativeBalance }
            val fromNativeTicker = remember { getViewModel().fromNativeTicker }

            // Native balance
            if (fromNativeBalance.value != null) {
                Divider(color = ComposeAppTheme.colors.steel30, thickness = 1.dp)
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // When the native-balance error flag is set, the balance is drawn in redD,
                    // separate from the fromError colouring above.
                    val fromBalanceNativeError = remember { getViewModel().fromBalanceNativeError }
                    val fromBalance  = fromNativeBalance.value?.displayRound() + " " + fromNativeTicker.value
                    Text(
                        text = fromBalance,
                        color = if (fromBalanceNativeError.value)  ComposeAppTheme.colors.redD else ComposeAppTheme.colors.grey,
                        fontSize = 16.sp,
                        maxLines = 1,
                        style = ComposeAppTheme.typography.body
                    )
                }
            }
        }
    }

}
