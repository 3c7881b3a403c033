/*
 * Renders the detail block of one exchanger transaction as a Compose column of labelled rows
 * separated by dividers. The rows cover the profit margin and fee, profit totals in several
 * currencies, the incoming and outgoing hashes, the sold and received amounts with dollar values,
 * the price source and prices, the payment method, a chat entry, two AML check buttons and a
 * status line. Amounts come from the ExchangeObj and its exchangerSettingsObj, and profit totals
 * come from the optional Statistic. filterType decides which side the Sales and Received rows
 * show. Clicks go to the parent fragment's NavController, BankCardDialog and
 * viewModel.checkAmlExchange, whose callback writes into saveable local state that drives
 * recomposition. Several fields are force-unwrapped, so exchangerSettingsObj, its from and to, and
 * the amounts used in the dollar sums must be present or composition throws.
 */
package org.jaltato.wallet.jaltato.exchanger.history

import android.util.Log
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.chat.ui.BankCardDialog
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.models.Statistic
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj
import org.jaltato.wallet.modules.transactions.ExchangerTransactionType
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.HsIconButton
import org.jaltato.wallet.ui.compose.components.body_leah
import org.jaltato.wallet.ui.compose.components.body_red50

/**
 * parent supplies the NavController and is passed to the hash detail handlers. statistic may be
 * null, and then the profit rows pass null values into NumberWrapper. filterType selects the
 * amounts in the Sales and Received rows, and a null filterType leaves the coin text of those rows
 * empty. viewModel is used only by the two AML check rows.
 */
@Composable
internal fun TransactionDetails(
    parent: Fragment,
    transaction: ExchangeObj,
    statistic: Statistic?,
    filterType: ExchangerTransactionType?,
    viewModel: DexHistoryViewModel,
) {
    // Looked up on each composition from the parent fragment, and the same controller goes to
    // BankCardDialog and to the chat action further down. findNavController throws if the fragment
    // has no NavController.
    val navController = parent.findNavController()
    // Cached per exchangerSettingsObj instance, because remember re-runs the block only when that
    // key changes. The !! makes the whole card throw during composition if the settings are null,
    // so later rows read setting without null checks.
    val setting = remember(transaction.exchangerSettingsObj) {
        transaction.exchangerSettingsObj!!
    }
    var showItem by remember {
        mutableStateOf(false)
    }
    AnimatedVisibility(
        visible = true || showItem,
        enter = fadeIn(initialAlpha = 0.01f, animationSpec = tween(500))
    ) {
        Column {

            Divider(color = ComposeAppTheme.colors.steel30_0d7)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(30.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The label takes weight 1f, so it fills the free width and pushes the percentage
                // and the bracketed difference to the right edge. The same weighted-label pattern
                // right-aligns the values in most rows below.
                Text(
                    text = stringResource(id = R.string.profit_margin),
                    modifier = Modifier
                        .weight(1f),
                    color = ComposeAppTheme.colors.oz_0d7,
                    fontSize = 13.sp
                )
                // diffPrice is the market price minus the adjusted price of the pair:
                // originalPrice 100 and price 98 give 2, shown as "(2 ticker)". It stays null when
                // coinPair or originalPrice is missing. If both are present but price is null, the
                // !! throws.
                val originalPrice = transaction.coinPair?.originalPrice
                val diffPrice = if (transaction.coinPair != null && originalPrice != null) {
                    originalPrice.subtract(transaction.coinPair?.price!!)
                } else null
                // priceAdjustment is shown with a % sign appended, and the trailing space in the
                // string separates it from the bracketed difference.
                Text(
                    text = "${NumberWrapper(transaction.priceAdjustment).displayRoundEarn()}% ",
                    color = ComposeAppTheme.colors.oz_0d7,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
                // The ticker is read through ?. here, so a missing to side renders as the text
                // null inside the brackets instead of throwing, because Kotlin string templates
                // print null that way.
                Text(
                    text = "(${
                        NumberWrapper(diffPrice).displayRoundEarn()
                    } ${transaction.exchangerSettingsObj?.to?.ticker})",
                    color = ComposeAppTheme.colors.grey_0d7,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal
                )
            }
            // The fee row appears only when transactionFee is non-null, so a zero fee is still
            // shown.
            if (transaction.transactionFee != null) {
                Divider(color = ComposeAppTheme.colors.steel30_0d7)
                // wrapContentHeight with defaultMinSize lets a long label wrap onto more lines
                // while the row stays at least 30 dp tall, unlike the fixed-height rows elsewhere.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .defaultMinSize(minHeight = 30.dp)
                        .padding(vertical = 3.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = stringResource(id = R.string.transfer_fee_you_earn),
                        modifier = Modifier
                            .weight(1f),
                        color = ComposeAppTheme.colors.oz_0d7,
                        fontSize = 13.sp
                    )
                    Text(
                        text = NumberWrapper(transaction.transactionFee).displayRound() + " " + transaction.exchangerSettingsObj?.to?.ticker,
                        color = ComposeAppTheme.colors.oz_0d7,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
            Divider(color = ComposeAppTheme.colors.steel30_0d7)
            // The profit block spans two 20 dp rows with no divider between them. This row gives
            // the totals in the pair's from and to coins, and the next gives the same profit in
            // dollars, BTC and ETH, all read from statistic.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(height = 20.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(id = R.string.profit),
                    modifier = Modifier
                        .weight(1f),
                    color = ComposeAppTheme.colors.oz_0d7,
                    fontSize = 13.sp
                )
                // setting.from!! here and setting.to!! below throw if either side of the settings
                // is missing, even when statistic is null.
                Text(
                    text = NumberWrapper(statistic?.amountInCoinFrom).displayRoundEarn(
                    ) + " " + setting.from!!.ticker,
                    color = ComposeAppTheme.colors.grey_0d7,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal
                )
                Text(
                    text = " | ",
                    color = ComposeAppTheme.colors.grey_0d7,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal
                )
                Text(
                    text = NumberWrapper(
                        statistic?.amountInCoinTo
                    ).displayRoundEarn() + " " + setting.to!!.ticker,
                    color = ComposeAppTheme.colors.oz_0d7,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(height = 20.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The spacer takes the free width, so the three converted values sit at the right
                // edge under the coin totals above.
                Spacer(modifier = Modifier.weight(1f))
                // displayFiatEarn receives the dollar sign as an argument, while the BTC and ETH
                // values get their unit appended as plain text.
                Text(
                    text = NumberWrapper(statistic?.amountInUsdt).displayFiatEarn(
                        "$"
                    ),
                    color = ComposeAppTheme.colors.grey_0d7,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal
                )
                Text(
                    text = " | ",
                    color = ComposeAppTheme.colors.grey_0d7,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal
                )
                Text(
                    text = NumberWrapper(
                        statistic?.amountInBTC
                    ).displayRoundEarn() + " BTC",
                    color = ComposeAppTheme.colors.grey_0d7,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal
                )
                Text(
                    text = " | ",
                    color = ComposeAppTheme.colors.grey_0d7,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal
                )
                Text(
                    text = NumberWrapper(
                        statistic?.amountInETH
                    ).displayRoundEarn() + " ETH",
                    color = ComposeAppTheme.colors.grey_0d7,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal
                )
            }

            // The incoming hash row needs a non-empty clientTransactionHash. The outgoing row
            // below only tests exchangerTransactionHash for null, so an empty outgoing hash still
            // draws its row.
            if (transaction.clientTransactionHash.isNullOrEmpty().not()) {
                Divider(
                    modifier = Modifier
                        .padding(vertical = 4.dp),
                    color = ComposeAppTheme.colors.steel30_0d7
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(height = 40.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.End
                ) {
                    Text(
                        text = stringResource(id = R.string.TransactionInfo_Id) + " " + stringResource(
                            id = R.string.incoming
                        ),
                        modifier = Modifier
                            .weight(1f),
                        color = ComposeAppTheme.colors.oz_0d7,
                        fontSize = 13.sp
                    )
                    // Label and hash each take weight 1f and so split the width evenly, and the
                    // hash is cut to one line with an ellipsis. The !! relies on the enclosing
                    // check having already excluded null.
                    Text(
                        text = transaction.clientTransactionHash!!,
                        modifier = Modifier
                            .weight(1f)
                            .padding(end = 4.dp),
                        color = ComposeAppTheme.colors.jacob_0d7,
                        fontSize = 13.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    // The icon button hands parent and transaction to IncomingDetailsClick. The
                    // outgoing row does the same with OutgoingDetailsClick.
                    HsIconButton(
                        modifier = Modifier
                            .size(25.dp), onClick = {
                            IncomingDetailsClick(
                                parent,
                                transaction
                            )
                        },
                        content = {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_view_details),
                                contentDescription = "In",
                            )
                        }
                    )
                }
            }

            if (transaction.exchangerTransactionHash != null) {
                Divider(
                    modifier = Modifier.padding(vertical = 4.dp),
                    color = ComposeAppTheme.colors.steel30_0d7
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(40.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.End
                ) {
                    Text(
                        text = stringResource(id = R.string.TransactionInfo_Id) + " " + stringResource(
                            id = R.string.outgoing
                        ),
                        modifier = Modifier
                            .weight(1f),
                        color = ComposeAppTheme.colors.oz_0d7,
                        fontSize = 13.sp
                    )
                    // Same layout as the incoming row, and the !! again relies on the null check
                    // of the enclosing if.
                    Text(
                        text = transaction.exchangerTransactionHash!!,
                        modifier = Modifier
                            .weight(1f)
                            .padding(end = 4.dp),
                        color = ComposeAppTheme.colors.jacob_0d7,
                        fontSize = 13.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    HsIconButton(
                        modifier = Modifier
                            .size(25.dp), onClick = {
                            OutgoingDetailsClick(
                                parent,
                                transaction
                            )
                        },
                        content = {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_view_details),
                                contentDescription = "Out",
                            )
                        }
                    )
                }
            }

            Divider(
                modifier = Modifier.padding(vertical = 4.dp),
                color = ComposeAppTheme.colors.steel30_0d7
            )

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(height = 30.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(id = R.string.sales),
                    modifier = Modifier
                        .weight(1f),
                    color = ComposeAppTheme.colors.oz_0d7,
                    fontSize = 13.sp
                )

                // coin1 picks the sold side by filterType. All, Swap and Outgoing show the amount
                // the exchanger sent, falling back to amount2, in the to ticker. Incoming shows
                // amount1 in the from ticker. The else branch covers a null filterType and any
                // other value and yields an empty string, so only the bracketed dollar value
                // remains.
                val coin1 = when (filterType) {
                    ExchangerTransactionType.All, ExchangerTransactionType.Swap -> {
                        val amount2 =
                            transaction.exchangerSentAmount ?: transaction.amount2
                        NumberWrapper(amount2).displayRound() + " " + transaction.exchangerSettingsObj?.to?.ticker
                    }

                    ExchangerTransactionType.Incoming -> {
                        NumberWrapper(transaction.amount1).displayRound() + " " + transaction.exchangerSettingsObj?.from?.ticker
                    }

                    ExchangerTransactionType.Outgoing -> {
                        val amount2 =
                            transaction.exchangerSentAmount ?: transaction.amount2
                        NumberWrapper(amount2).displayRound() + " " + transaction.exchangerSettingsObj?.to?.ticker
                    }

                    else -> ""
                }
                // The fiat value in brackets does not depend on filterType. It is always the sent
                // amount (or amount2 when nothing was sent) times priceCoin2InUsdt. For example,
                // 0.5 × 60000 gives 30000. Both "!!" operators throw during composition if their
                // operand is null.
                val amount = transaction.exchangerSentAmount ?: transaction.amount2
                // This is the same object that setting was unwrapped from at the top, so this !!
                // throws only where that earlier one already would.
                val price = transaction.exchangerSettingsObj!!.coinPair.priceCoin2InUsdt
                val amountUsdt = amount!! * price
                val amountCoin1Fiat = NumberWrapper(amountUsdt).displayFiat()
                Log.e(
                    "XXXX",
                    "amount1:$amount  price1:$price amountFiat:$amountCoin1Fiat"
                )

                // Amount text and bracketed dollar text follow the weighted label with a 3 dp
                // spacer between them. In "($$amountCoin1Fiat)" the first $ is a literal dollar
                // sign, because it is not followed by an identifier.
                Text(
                    text = coin1,
                    color = ComposeAppTheme.colors.oz_0d7,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )

                Spacer(modifier = Modifier.width(3.dp))
                Text(
                    text = "($$amountCoin1Fiat)",
                    color = ComposeAppTheme.colors.grey_0d7,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal
                )
            }
            Divider(
                modifier = Modifier.padding(vertical = 4.dp),
                color = ComposeAppTheme.colors.steel30_0d7
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(height = 30.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(id = R.string.price_service),
                    modifier = Modifier
                        .weight(1f),
                    color = ComposeAppTheme.colors.oz_0d7,
                    fontSize = 13.sp
                )
                // Shows the pair's aggregator name as the price source, or an empty string when
                // the nullable chain breaks.
                Text(
                    text = transaction.exchangerSettingsObj?.coinPair?.currencyAggregator
                        ?: "",
                    color = ComposeAppTheme.colors.oz_0d7,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            Divider(
                modifier = Modifier.padding(vertical = 4.dp),
                color = ComposeAppTheme.colors.steel30_0d7
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(height = 30.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // price_incl_profit is a format string filled with the same percentage as the
                // profit margin row. The value beside it is the pair's adjusted price in the to
                // ticker.
                Text(
                    text = stringResource(
                        R.string.price_incl_profit,
                        "${NumberWrapper(transaction.priceAdjustment).displayRoundEarn()}%"
                    ),
                    modifier = Modifier
                        .weight(1f),
                    color = ComposeAppTheme.colors.oz_0d7,
                    fontSize = 13.sp
                )

                // NumberWrapper receives coinPair?.price, which is null when coinPair is missing.
                // The market price row below forces coinPair instead.
                Text(
                    text = NumberWrapper(transaction.coinPair?.price)
                        .displayRound()
                        + " " + transaction
                        .exchangerSettingsObj
                        ?.to
                        ?.ticker,
                    color = ComposeAppTheme.colors.oz_0d7,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            Divider(
                modifier = Modifier.padding(vertical = 4.dp),
                color = ComposeAppTheme.colors.steel30_0d7
            )
            // The market price row and its divider are skipped when the price source equals
            // FIXED_PRICE in any letter case, for example "fixed_price". Otherwise coinPair!! in
            // that row throws if the transaction has no coinPair.
            if (
                !setting
                    .coinPair
                    .currencyAggregator
                    .equals("FIXED_PRICE", ignoreCase = true)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(height = 30.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = stringResource(id = R.string.market_price),
                        modifier = Modifier
                            .weight(1f),
                        color = ComposeAppTheme.colors.oz_0d7,
                        fontSize = 13.sp
                    )

                    Text(
                        text = NumberWrapper(transaction.coinPair!!.originalPrice)
                            .displayRound()
                            +
                            " " + transaction.exchangerSettingsObj?.to?.ticker,
                        color = ComposeAppTheme.colors.oz_0d7,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
                Divider(
                    modifier = Modifier.padding(vertical = 4.dp),
                    color = ComposeAppTheme.colors.steel30_0d7
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(height = 30.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(id = R.string.received),
                    modifier = Modifier
                        .weight(1f),
                    color = ComposeAppTheme.colors.oz_0d7,
                    fontSize = 13.sp
                )

                // coin2 mirrors coin1. All, Swap and Outgoing show amount1 in the from ticker as
                // received, and Incoming shows the sent amount, or amount2, in the to ticker. The
                // else branch again yields an empty string.
                val coin2 = when (filterType) {
                    ExchangerTransactionType.All, ExchangerTransactionType.Swap -> {
                        NumberWrapper(transaction.amount1).displayRound(
                        ) + " " + transaction.exchangerSettingsObj?.from?.ticker
                    }

                    ExchangerTransactionType.Incoming -> {
                        val amount1 =
                            transaction.exchangerSentAmount ?: transaction.amount2
                        NumberWrapper(amount1).displayRound(
                        ) + " " + transaction.exchangerSettingsObj?.to?.ticker
                    }

                    ExchangerTransactionType.Outgoing -> {
                        NumberWrapper(transaction.amount1).displayRound(
                        ) + " " + transaction.exchangerSettingsObj?.from?.ticker
                    }

                    else -> ""
                }
                // coin1Fiat prices the received side in dollars. All, Swap and Outgoing use
                // amount1 × priceCoin1InUsdt, so 2 × 1500 gives 3000. Incoming uses the sent
                // amount, or amount2, × priceCoin2InUsdt. amount1!! throws when amount1 is null.
                // In Incoming, amount2 is forced only when nothing was sent. The else branch
                // leaves the bracket as "($)".
                val coin1Fiat = when (filterType) {
                    ExchangerTransactionType.All, ExchangerTransactionType.Swap -> {
                        val amount2 =
                            (transaction.amount1!! * transaction.exchangerSettingsObj!!.coinPair.priceCoin1InUsdt)
                        NumberWrapper(amount2).displayFiat()
                    }

                    ExchangerTransactionType.Incoming -> {
                        val amount1 = (transaction.exchangerSentAmount
                            ?: transaction.amount2!!) * transaction.exchangerSettingsObj!!.coinPair.priceCoin2InUsdt
                        NumberWrapper(amount1).displayFiat()
                    }

                    ExchangerTransactionType.Outgoing -> {
                        val amount2 =
                            (transaction.amount1!! * transaction.exchangerSettingsObj!!.coinPair.priceCoin1InUsdt)
                        NumberWrapper(amount2).displayFiat()
                    }

                    else -> ""
                }
                Text(
                    text = coin2,
                    color = ComposeAppTheme.colors.oz_0d7,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Spacer(modifier = Modifier.width(3.dp))
                Text(
                    text = "($$coin1Fiat)",
                    color = ComposeAppTheme.colors.grey_0d7,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal
                )
            }
            Divider(
                modifier = Modifier.padding(vertical = 4.dp),
                color = ComposeAppTheme.colors.steel30_0d7
            )
            // The payment method row, its dialog and its divider appear only when at least one
            // side of the pair is fiat.
            if (transaction.exchangerSettingsObj?.from?.isFiat() == true || transaction.exchangerSettingsObj?.to?.isFiat() == true) {
                // rememberSaveable keeps the dialog open across configuration changes. The state
                // lives inside this if, so it is dropped once neither side is fiat.
                var showDialog by rememberSaveable {
                    mutableStateOf(false)
                }
                // When from is fiat, the exchanger's payment method is shown. Otherwise, which
                // here means only to is fiat, the client's method is shown. A null bankType leaves
                // the name text empty and is passed to the dialog as is.
                val bankType =
                    if (transaction.exchangerSettingsObj?.from?.isFiat() == true) transaction.exchangerPaymentMethod else transaction.clientPaymentMethod
                // The dialog is composed only while showDialog is true. Its onDismiss resets the
                // flag, so the next click on the row opens it again.
                if (showDialog) {
                    BankCardDialog(
                        navController = navController,
                        obj = bankType,
                        onDismiss = { showDialog = false })
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(height = 30.dp)
                        .clickable {
                            // The click toggles the flag instead of setting it, and the dialog's
                            // onDismiss is the other path that clears it.
                            showDialog = !showDialog
                        },
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(
                        text = stringResource(id = R.string.payment_method),
                        modifier = Modifier
                            .weight(1f),
                        color = ComposeAppTheme.colors.oz_0d7,
                        fontSize = 13.sp
                    )

                    Text(
                        text = bankType?.paymentMethod?.name
                            ?: "",
                        modifier = Modifier.padding(horizontal = 8.dp),
                        color = ComposeAppTheme.colors.oz_0d7,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
                Divider(
                    modifier = Modifier.padding(vertical = 4.dp),
                    color = ComposeAppTheme.colors.steel30_0d7
                )
            }

            // The whole row is clickable. Because clickable comes before padding in the chain, the
            // 4 dp vertical padding is part of the touch area. The trailing () calls the value
            // returned by OpenChatAction straight away.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        OpenChatAction(transaction, navController)()
                    }
                    .padding(vertical = 4.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier = Modifier
                        .padding(end = 16.dp)
                        .size(24.dp)
                        .clip(CircleShape)
                        .background(Color(0xFFE5E9F6)),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_chat),
                        contentDescription = stringResource(
                            id = R.string.SettingsLaunchScreen_Chat
                        ),
                        tint = Color(0xFF3354A5)
                    )
                }
                Text(
                    modifier = Modifier
                        .weight(1f),
                    text = stringResource(id = R.string.SettingsLaunchScreen_Chat),
                    textAlign = TextAlign.Start,
                    color = ComposeAppTheme.colors.jacob_0d7,
                    style = ComposeAppTheme.typography.headline2
                )

                // The unread badge is drawn only for a positive count, so zero or a negative value
                // hides it.
                if (transaction.unread > 0) {
                    Box(
                        modifier = Modifier
                            .padding(horizontal = 8.dp)
                            .size(20.dp)
                            .clip(RoundedCornerShape(3.dp))
                            .background(
                                color = ComposeAppTheme.colors.redL_0d7,
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = transaction.unread.toString(),
                            color = ComposeAppTheme.colors.white_0d7,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal
                        )
                    }
                }
                Icon(
                    painter = painterResource(id = R.drawable.ic_arrow_right),
                    contentDescription = "chat",
                    tint = ComposeAppTheme.colors.jacob_0d7,
                )
            }
            // Both AML check rows depend on a non-empty clientTransactionHash. The second row,
            // which starts out showing exchangerTransactionHash, is therefore hidden when only the
            // outgoing hash exists.
            if (transaction.clientTransactionHash.isNullOrEmpty().not()) {
                Divider(
                    modifier = Modifier.padding(vertical = 4.dp),
                    color = ComposeAppTheme.colors.steel30_0d7
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(height = 30.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(color = ComposeAppTheme.colors.lightGreen_0d7),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    // first is shown as-is while third is true, otherwise it holds the risk score and second the request status
                    var amlAddr by rememberSaveable {
                        // The initial value shows the hash with an empty status. The initializer
                        // runs only on the first composition, so a later change of
                        // clientTransactionHash in the same slot does not replace a stored result.
                        mutableStateOf(Triple(transaction.clientTransactionHash.orEmpty(), "", true))
                    }
                    // Tapping the column calls viewModel.checkAmlExchange with false. The callback
                    // replaces the whole Triple, and the state change recomposes this column with
                    // the new text.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .clickable {
                                viewModel.checkAmlExchange(
                                    transaction,
                                    false
                                ) { amlAddr = it }
                            }, verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        if (amlAddr.third) {
                            Text(
                                text = amlAddr.first, textAlign = TextAlign.Center,
                                color = ComposeAppTheme.colors.greenD_0d7,
                                fontSize = 15.sp
                            )
                        } else {
                            // With third false, a status containing success in any letter case,
                            // for example "SUCCESS", shows the risk_score text followed by first.
                            // Any other status, including an empty one, falls back to
                            // try_again_later.
                            if (amlAddr.first != null && amlAddr.second != null && amlAddr.second
                                    .contains("success", true)
                            ) {
                                Text(
                                    text = Translator.getString(R.string.risk_score) + amlAddr.first.toString(),
                                    textAlign = TextAlign.Center,
                                    color = ComposeAppTheme.colors.greenD_0d7,
                                    fontSize = 15.sp
                                )
                            } else {
                                Text(
                                    text = Translator.getString(R.string.try_again_later),
                                    textAlign = TextAlign.Center,
                                    color = ComposeAppTheme.colors.greenD_0d7,
                                    fontSize = 15.sp
                                )
                            }
                        }
                    }
                }
                Divider(
                    modifier = Modifier.padding(vertical = 4.dp),
                    color = ComposeAppTheme.colors.steel30_0d7
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(height = 30.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(color = ComposeAppTheme.colors.lightGreen_0d7),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    // Same state shape as amlAddr, but seeded with exchangerTransactionHash.
                    // orEmpty turns a null hash into an empty string, so the row can start blank.
                    var amlTx by rememberSaveable {
                        mutableStateOf(Triple(transaction.exchangerTransactionHash.orEmpty(), "", true))
                    }
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .clickable {
                                // The request checks this exchange's transaction (verificationType
                                // transaction), and the callback stores the returned Triple in amlTx.
                                viewModel.checkAmlExchange(
                                    transaction,
                                    true
                                ) { amlTx = it }
                            }, verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The display rules match the first AML row: the raw value while third is
                        // true, otherwise a risk score on a success status and try_again_later for
                        // anything else.
                        if (amlTx.third) {
                            Text(
                                text = amlTx.first,
                                textAlign = TextAlign.Center,
                                color = ComposeAppTheme.colors.greenD_0d7,
                                fontSize = 15.sp
                            )
                        } else {
                            if (amlTx.first != null && amlTx.second != null && amlTx.second
                                    .contains("success", true)
                            ) {
                                Text(
                                    text = Translator.getString(R.string.risk_score) + amlTx.first.toString(),
                                    textAlign = TextAlign.Center,
                                    color = ComposeAppTheme.colors.greenD_0d7,
                                    fontSize = 15.sp
                                )
                            } else {
                                Text(
                                    text = Translator.getString(R.string.try_again_later),
                                    textAlign = TextAlign.Center,
                                    color = ComposeAppTheme.colors.greenD_0d7,
                                    fontSize = 15.sp
                                )
                            }
                        }
                    }
                }
            }
            Divider(
                modifier = Modifier.padding(vertical = 4.dp),
                color = ComposeAppTheme.colors.steel30_0d7
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(height = 30.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                // Status strings are matched exactly, so a lower-case "completed" falls into else.
                // COMPLETED uses a green Text, EXPIRED, CANCELED and DISPUTE use body_red50, and
                // CLIENT_TRANSACTION_VERIFY uses body_leah. Any other status leaves the 30 dp row
                // empty.
                when (transaction.status) {
                    "COMPLETED" -> Text(
                        text = stringResource(R.string.receipt_confirmed),
                        color = ComposeAppTheme.colors.greenD_0d7,
                        fontSize = 15.sp
                    )

                    "EXPIRED" -> body_red50(text = stringResource(R.string.time_expired))

                    "CANCELED" -> body_red50(text = stringResource(R.string.order_canceled))

                    "DISPUTE" -> body_red50(text = stringResource(R.string.dispute))

                    "CLIENT_TRANSACTION_VERIFY" -> body_leah(text = stringResource(R.string.awaiting_confirmation))

                    else -> {

                    }
                }
            }
            // Closing spacing after the status row, still inside the animated column.
            Spacer(modifier = Modifier.height(4.dp))
        }
    }
}
