package org.jaltato.wallet.jaltato.exchange.otc.dexpay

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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import java.math.BigDecimal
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
     * Renders the "You pay" card. It holds the source coin header with an optional badge, the
     * amount input with clear and Max actions, and the fiat equivalent. The footer shows the first
     * card for a fiat source, or the wallet balance otherwise. fromError colours both the input
     * text and its underline.
     */
    @Composable
    fun TokenItemFrom(
        exchanger: PairsExchangerObj?,
        fromAmount: String,
        fromError: Boolean,
        cards: CardsObj?,
        navController: NavController
    ) {
        val balanceViewItem = viewModel.toOtcBalanceViewItem.observeAsState()
        subhead2_grey(stringResource(R.string.TransactionInfo_YouPay), modifier = Modifier.padding(horizontal = 10.dp), maxLines = 1)
        Spacer(modifier = Modifier.height(4.dp))
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(
                    ComposeAppTheme.colors.lawrence,
                    RoundedCornerShape(15.dp)
                )
                .border(
                    0.1f.dp,
                    ComposeAppTheme.colors.lightGrey,
                    RoundedCornerShape(15.dp)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        )
        {
            // Render from Token
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(70.dp)
                    .padding(horizontal = 10.dp, vertical = 15.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Tapping the coin icon pops the back stack, which leaves this screen. A missing
                // coin gives an empty URL, and R.drawable.icon_avatar is passed as the
                // placeholder.
                CoinImage(
                    iconUrl = exchanger?.from?.wallet?.coin?.image() ?: "",
                    placeholder = R.drawable.icon_avatar,
                    modifier = Modifier
                        .clip(CircleShape)
                        .border(1.dp, Color.LightGray, CircleShape)
                        .width(36.dp)
                        .height(36.dp)
                        .clickable(
                            onClick = { navController.popBackStack() }
                        ),
                )
                // Coin name
                headline2_leah(
                        text = exchanger?.from?.coinCode ?: "",
                        modifier = Modifier.padding(horizontal = 8.dp),
                        maxLines = 1
                )

                // Coin badge
                if (!exchanger?.from?.badge.isNullOrBlank()) {
                    // The badge is drawn only for a non-blank badge, so a blank value leaves no
                    // empty pill in the row.
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(4.dp))
                            .background(ComposeAppTheme.colors.jeremy),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The non-null assertions hold here because the enclosing check already
                        // ruled out a null or blank badge.
                        Text(
                            text = exchanger!!.from!!.badge!!,
                            modifier = Modifier
                                .padding(
                                    start = 4.dp,
                                    end = 4.dp,
                                    top = 0.dp,
                                    bottom = 1.dp
                                ),
                            color = ComposeAppTheme.colors.bran,
                            maxLines = 1,
                            style = ComposeAppTheme.typography.microSB
                        )
                    }
                }
                // Set weight to else space fill place
                Spacer(modifier = Modifier.weight(1f))
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // Render input amount
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(30.dp)
                        .padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // Accepts only digits with at most one dot, so "12.5", ".5" and "12." pass,
                    // and "1.2.3" or "1,5" do not. The empty string also matches, so the user can
                    // clear the field completely.
                    val regx = remember { """[\d]*[.]?[\d]*""".toRegex() }
                    BasicTextField(
                        value = fromAmount ,
                        onValueChange = {
                            if (regx.matches(it)) {
                                // The field shows fromAmount, not its own state. A rejected edit
                                // is dropped, and the field keeps its previous text until the view
                                // model publishes a new value.
                                this@DexpayProviderFragment.viewModel.setFromValue(it)
                            }
                        },
                        modifier = Modifier
                            .weight(1f)
                            .height(25.dp),
                        textStyle = TextStyle(
                            color = if(fromError)ComposeAppTheme.colors.redL else ComposeAppTheme.colors.grey,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Normal
                        ),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        keyboardActions = KeyboardActions(
                            onDone = {
                                KeyboardHelper.hideKeyboard(requireContext(), view)
                            }
                        ),
                        singleLine = true,
                    )
                    // Render clear have input button
                    Spacer(modifier = Modifier.width(15.dp))
                    // Clearing writes "0.0" rather than an empty string, so the amount always
                    // holds a parseable number after this tap.
                    Image(painter = painterResource(id = R.drawable.ic_liquidity_delete),
                        "",
                        modifier = Modifier
                            .size(20.dp)
                            .clickable(onClick = { viewModel.setFromValue("0.0") }))

                    // Max is offered only when the source is known and is not fiat. Fiat sources
                    // have no wallet balance to copy.
                    if (exchanger?.from != null && !exchanger?.from?.isFiat!!) {
                        // Render set have input balance max button
                        Spacer(modifier = Modifier.width(15.dp))
                        // Max reads the balance from viewModel.pairsExchangerObj, not from the
                        // exchanger parameter, and skips the regex filter. A null balance fills in
                        // "0".
                        Box(modifier = Modifier
                            .clip(RoundedCornerShape(4.dp))
                            .background(ComposeAppTheme.colors.exchangeLeah)
                            .clickable(onClick = {
                                viewModel.setFromValue(
                                    (viewModel.pairsExchangerObj.value?.from?.balance ?: BigDecimal.ZERO)
                                        .toString()
                                )

                            }),
                            contentAlignment = Alignment.TopStart) {
                            Text(
                                text = stringResource(R.string.max),
                                modifier = Modifier
                                    .padding(
                                        start = 5.dp,
                                        end = 5.dp,
                                        top = 0.dp,
                                        bottom = 1.dp
                                    ),
                                color = ComposeAppTheme.colors.jacob,
                                maxLines = 1,
                                style = ComposeAppTheme.typography.bodySmall
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.height(4.dp))
                // This one-dp line underlines the input. It turns red together with the input text
                // when fromError is set.
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .padding(horizontal = 16.dp)
                        .background(
                            if (fromError) ComposeAppTheme.colors.redL else ComposeAppTheme.colors.grey
                        )

                )
                // remember keeps the toggle across recompositions. The tap target has no
                // indication, so tapping the fiat row shows no ripple.
                var expanded by remember { mutableStateOf(false) }
                // Fiat Amount
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = { expanded = !expanded }
                        ),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // The fiat equivalent is always labelled with "$", whatever the source coin
                    // is.
                    Text(
                        text = "$ ${viewModel.fromFiatValue.value.displayFiat()}",
                        color = ComposeAppTheme.colors.issykBlue,
                        fontSize = 16.sp,
                        maxLines = 1,
                        style = ComposeAppTheme.typography.body
                    )
                }
            }
            // Separates the input section from the card or balance footer.
            Divider(
                color = ComposeAppTheme.colors.steel30,
                thickness = 1.dp
            )
            // Render from Balance
            if(exchanger?.from?.isFiat == true) {
                // Fiat branch: it shows the payment card instead of a balance.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // A fiat source shows the first card's number. A null cards object, a null
                    // list or an empty list all show the no_card text.
                    Text(
                        text = cards?.data?.let { if (it.isEmpty()) stringResource(id = R.string.no_card) else it[0].cardNumber } ?: stringResource(id = R.string.no_card),
                        color = ComposeAppTheme.colors.black50,
                        fontSize = 16.sp,
                        maxLines = 1,
                        style = ComposeAppTheme.typography.body
                    )
                }
            } else {
                // Crypto branch: it shows the wallet balance and the coin code.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        text = stringResource(id = R.string.Balance_Title),
                        color = ComposeAppTheme.colors.grey,
                        fontSize = 16.sp,
                        maxLines = 1,
                        style = ComposeAppTheme.typography.body
                    )
                    // The weighted spacer pushes the balance text to the end of the row.
                    Spacer(modifier = Modifier.weight(1f))
                    Text(
                        text = "${exchanger?.from?.balance} ${exchanger?.let { it.from?.coinCode ?: "" }}",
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
