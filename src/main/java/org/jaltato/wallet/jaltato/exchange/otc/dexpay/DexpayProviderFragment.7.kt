package org.jaltato.wallet.jaltato.exchange.otc.dexpay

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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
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
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import kotlin.text.Regex
import kotlin.text.isNullOrBlank
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseFragment
import org.jaltato.wallet.jaltato.entities.KeyboardHelper
import org.jaltato.wallet.jaltato.entities.image
import org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.cards.CardsObj
import org.jaltato.wallet.jaltato.models.PairsExchangerObj
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.CoinImage
import org.jaltato.wallet.ui.compose.components.headline2_leah
import org.jaltato.wallet.ui.compose.components.subhead2_grey

class DexpayProviderFragment : BaseFragment() {

    /**
     * Draws the "to" side of an exchange: its coin, the amount input, the fiat value
     * and either the balance (crypto) or the first card (fiat).
     */
    @Composable
    fun TokenItemTo(
        exchanger: PairsExchangerObj?,
        youGet: String,
        isErrorTo: Boolean,
        cards: CardsObj?,
        navController: NavController,
    ) {
        val exchangeObj = viewModel.fromOtcBalanceViewItem.observeAsState()
        subhead2_grey(
            text = stringResource(R.string.TransactionInfo_YouGet),
            modifier = Modifier.padding(horizontal = 10.dp),
            maxLines = 1,
        )
        Spacer(modifier = Modifier.height(5.dp))
        Column(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(ComposeAppTheme.colors.lawrence, RoundedCornerShape(15.dp))
                .border(
                    width = 0.1.dp,
                    color = ComposeAppTheme.colors.lightGrey,
                    shape = RoundedCornerShape(15.dp)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .height(70.dp)
                    .padding(horizontal = 10.dp, vertical = 15.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                 CoinImage(
                    iconUrl = exchanger?.to?.wallet?.coin?.image() ?: "",
                    placeholder = R.drawable.icon_avatar,
                    modifier = Modifier
                        .clip(CircleShape)
                        .border(1.dp, Color.LightGray, CircleShape)
                        .width(36.dp)
                        .height(36.dp)
                        .clickable(
                            onClick =
                            {
                            }),
                )
                headline2_leah(
                    text = exchanger?.to?.coinCode ?: "",
                    modifier = Modifier.padding(horizontal = 8.dp),
                    maxLines = 1,
                )
                // When exchanger or to is null the left side is null, so isNullOrBlank is true and
                // no badge is drawn.
                if (!exchanger?.to?.badge.isNullOrBlank()) {
                    Box(
                        Modifier
                            .clip(RoundedCornerShape(4.dp))
                            .background(ComposeAppTheme.colors.jeremy),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // These assertions depend on the check above: a non-blank badge means
                        // exchanger, to and badge are all non-null.
                        Text(
                            text = exchanger!!.to!!.badge!!,
                            modifier = Modifier.padding(
                                start = 4.dp, end = 4.dp,
                                bottom = 1.dp
                            ),
                            color = ComposeAppTheme.colors.bran,
                            maxLines = 1,
                            style = ComposeAppTheme.typography.microSB,
                        )
                    }
                }
                Spacer(Modifier.weight(1f))
            }

            Row(
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Matches digits with at most one dot, so "12", "12.", ".5" and "" pass while
                // "1.2.3", "-1" and "1,5" fail. It is remembered so the pattern compiles once, not
                // on every recomposition.
                val amountRegex = remember {
                    Regex("[\\d]*[.]?[\\d]*")
                }
                // Input that fails the check is dropped without calling onToChange, so the field
                // keeps showing the previous youGet value.
                BasicTextField(youGet, { value: String ->
                    if (value.isEmpty() || value.matches(
                            amountRegex
                        )
                    ) {
                        viewModel.onToChange(value)
                        if (value.isNotEmpty()) {
                            if (!viewModel.isStep2Jaltato()) {
                                // Typing "1", "12", "123" within 600 ms produces one
                                // getConvertPrice call, not three. On step 2 of the Jaltato flow
                                // no conversion is requested at all.
                                viewModel.debouncer.debounce(600) {
                                    viewModel.getConvertPrice(true)
                                }
                            }

                        } else {
                            // Clearing the field resets the "from" flag only once. The shared
                            // preference is set to false so later clears skip this until it is set
                            // again.
                            if (PREF_IS_FROM_INITIAL) {
                                viewModel.setFromFlag(false)
                                PREF_IS_FROM_INITIAL = false
                            }

                        }
                    }
                },
                    modifier = Modifier
                        .weight(1f)
                        .height(25.dp)
                        .padding(start = 16.dp),
                    textStyle = TextStyle(
                        color = if (isErrorTo) ComposeAppTheme.colors.redL else ComposeAppTheme.colors.grey,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Normal
                    ),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    keyboardActions = KeyboardActions(onDone = {
                        KeyboardHelper.hideKeyboard(requireContext(), view)
                    }),
                    singleLine = true
                )
            }

            Spacer(modifier = Modifier.height(4.dp))
            // The padding comes before the background, so this 1 dp line is drawn inset 16 dp from
            // each edge instead of spanning the full width.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .padding(horizontal = 16.dp)
                    .background(ComposeAppTheme.colors.grey)
            )
            // The remembered flag lasts as long as this composable stays in the composition and
            // starts as false each time it enters.
            var isFiat by remember { mutableStateOf(false) }
            // Tapping anywhere on this row flips isFiat. The indication is null, so the tap shows
            // no ripple.
            Row(
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()

                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .clickable(interactionSource = remember {
                        MutableInteractionSource()
                    }, indication = null) {
                        isFiat = !isFiat
                    },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {

                // The value is read from toFiatValue directly and prefixed with "$ ", for example
                // "$ 12.50".
                val fiatName = "$ " + viewModel.toFiatValue.value.displayFiat()

                Text(
                    text = fiatName,
                    color = ComposeAppTheme.colors.issykBlue,
                    fontSize = 16.sp,
                    maxLines = 1,
                    style = ComposeAppTheme.typography.body,
                )
            }
            Divider(
                color = ComposeAppTheme.colors.steel30,
                thickness = 1.dp,
            )
            // Only an explicit false shows the balance row. A null exchanger, to or isFiat falls
            // through to the card row.
            if (exchanger?.to?.isFiat == false) {
                Row(
                    Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = stringResource(R.string.Balance_Title),
                        color = ComposeAppTheme.colors.grey,
                        fontSize = 16.sp,
                        maxLines = 1,
                        style = ComposeAppTheme.typography.body,
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    // The balance stays hidden unless exchangeValue.visible is exactly true, and
                    // null counts as hidden.
                    if (exchanger?.to?.exchangeValue?.visible == true) {
                        // The assertion on to depends on the visibility check above, which can
                        // only be true when to is non-null.
                        val coinName =
                            exchanger?.to!!.balance.toString() + " " + (exchanger?.to?.coinCode
                                ?: "")
                        Text(
                            text = coinName,
                            color = ComposeAppTheme.colors.grey,
                            fontSize = 16.sp,
                            maxLines = 1,
                            style = ComposeAppTheme.typography.body,
                        )
                    }
                }
            } else {
                Row(
                    Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                            Text(
                                text = if (cards?.data?.isEmpty() == true) {
                                    stringResource(R.string.no_card)
                                } else {
                                    cards?.data?.get(0)?.cardNumber
                                        ?: stringResource(R.string.no_card)
                                },
                                color = ComposeAppTheme.colors.black50,
                                fontSize = 16.sp,
                                maxLines = 1,
                                style = ComposeAppTheme.typography.body,
                            )

                }

            }
        }
    }
}
