/*
 * Draws the exchanger-specific details of a transaction info card as one Compose column of
 * labelled rows. The rows cover profit and fee, profit statistics, incoming and outgoing hashes,
 * sold and received amounts with their USDT value, pricing, payment method, a chat entry, two AML
 * checks and the order status. The class holds the order, two Ref.ObjectRef boxes for the
 * exchanger setting and the statistic, navigation, the view model, the host fragment and an
 * optional filter, and invoking it renders the rows from top to bottom. The boxes are plain fields
 * read through element during composition, so a row shows whatever a box holds when that
 * recomposition runs. Clicks build small helper objects (copy, chat, AML check) from these fields
 * and call them at once, while the dialog flag and the two AML results live in rememberSaveable
 * state.
 */
package org.jaltato.wallet.modules.transactionInfo

import android.util.Log
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import kotlin.jvm.internal.Ref
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.chat.ui.BankCardDialog
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.models.Statistic
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj
import org.jaltato.wallet.jaltato.models.exchanger.ExchangerSettingObj
import org.jaltato.wallet.jaltato.payment.models.PaymentMethodObj
import org.jaltato.wallet.modules.transactions.ExchangerTransactionType
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.HsIconButton
import org.jaltato.wallet.ui.compose.components.body_leah
import org.jaltato.wallet.ui.compose.components.body_red50

/**
 * Keeps no state besides its constructor fields. filterType decides which side of the exchange
 * appears under the sales and received labels. A null filterType falls through to the else
 * branches, which yield empty amount text.
 */
internal class ExchangerTransactionCardContent(
    private val transaction: ExchangeObj,
    private val setting: Ref.ObjectRef<ExchangerSettingObj>,
    private val navController: NavController,
    private val viewModel: TransactionInfoViewModel,
    private val statistic: Ref.ObjectRef<Statistic?>,
    private val parent: Fragment,
    private val filterType: ExchangerTransactionType?,
) {
    /**
     * Composable entry point, called as content(scope). Several rows assert non-null with !!, so
     * composition needs all of these: the setting's from and to coins, the order's
     * exchangerSettingsObj, the amount chosen for the sales value, the amounts used for the
     * received value when filterType is set, and coinPair unless the aggregator is FIXED_PRICE. A
     * null in any of them throws while composing.
     */
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {

        // Snapshot of the setting box taken once per composition and used for the profit tickers.
        // The market price check further down reads setting.element again directly.
        val exchangerSettingObj = setting.element
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Shared sizes: rowHeight for single-line rows, smallHeight for the two statistic
            // lines and the unread badge, and margin for the gap after the chat icon.
            val margin = 16.dp
            val rowHeight = 30.dp
            val smallHeight = 20.dp

            // Vertical padding for most dividers and the chat row, and the end gap beside each
            // hash text.
            val padding4 = 4.dp
            Divider(
                color = ComposeAppTheme.colors.steel30
            )
            // Profit margin row. It shows the configured adjustment percentage in bold, followed
            // in grey by the absolute price difference in the to ticker.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(rowHeight),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.profit_margin),
                    modifier = Modifier.weight(1f),
                    color = ComposeAppTheme.colors.oz,
                    fontSize = 13.sp,
                )
                // Absolute margin per unit is originalPrice minus price; for example 100.5 and
                // 98.0 give 2.5. The argument is only evaluated when originalPrice is present, so
                // !! throws only if originalPrice exists but price is null. A missing coinPair or
                // originalPrice just leaves profit null.
                val profit =
                    transaction.coinPair?.originalPrice?.subtract(transaction.coinPair?.price!!)

                // priceAdjustment is formatted by displayRoundEarn and followed by a percent sign
                // and a space, which separates it from the grey absolute figure.
                Text(
                    text = "${
                        NumberWrapper(transaction.priceAdjustment).displayRoundEarn()
                    }% ",
                    color = ComposeAppTheme.colors.oz,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // The ticker comes from the order's own exchangerSettingsObj, not from the setting
                // box used by the statistics rows.
                Text(
                    text = "(${
                        NumberWrapper(profit).displayRoundEarn()
                    } ${
                        transaction.exchangerSettingsObj?.to?.ticker
                    })",
                    color = ComposeAppTheme.colors.grey,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal,
                )
            }
            // The fee row appears only when the order carries a transactionFee. Unlike the
            // fixed-height rows, it can grow past rowHeight when the label wraps, because of
            // wrapContentHeight with a minimum height.
            if (transaction.transactionFee != null) {
                Divider(
                    color = ComposeAppTheme.colors.steel30
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .defaultMinSize(minHeight = rowHeight)
                        .padding(vertical = 3.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.transfer_fee_you_earn),
                        modifier = Modifier.weight(1f),
                        color = ComposeAppTheme.colors.oz,
                        fontSize = 13.sp,
                    )
                    Text(
                        text = "${
                            NumberWrapper(transaction.transactionFee).displayRound()
                        } ${
                            transaction.exchangerSettingsObj?.to?.ticker
                        }",
                        color = ComposeAppTheme.colors.oz,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }

            Divider(
                color = ComposeAppTheme.colors.steel30
            )
            // First statistics line: the profit in the from coin and in the to coin, taken from
            // the statistic box. When the box or a field is null, NumberWrapper receives null.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(smallHeight),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.profit),
                    modifier = Modifier.weight(1f),
                    color = ComposeAppTheme.colors.oz,
                    fontSize = 13.sp,
                )

                // from!! requires the setting to have a from coin; the to!! below requires a to
                // coin in the same way.
                Text(
                    text = "${
                        NumberWrapper(statistic.element?.amountInCoinFrom).displayRoundEarn()
                    } ${
                        exchangerSettingObj.from!!.ticker
                    }",
                    color = ComposeAppTheme.colors.grey,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal,
                )
                Text(
                    text = " | ",
                    color = ComposeAppTheme.colors.grey,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal,
                )
                Text(
                    text = "${
                        NumberWrapper(statistic.element?.amountInCoinTo).displayRoundEarn()
                    } ${
                        exchangerSettingObj.to!!.ticker
                    }",
                    color = ComposeAppTheme.colors.oz,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            // The second statistics line has no label; the weighted Spacer pushes the USDT, BTC
            // and ETH equivalents to the right edge.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(smallHeight),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Spacer(Modifier.weight(1f))
                // The dollar sign is passed to displayFiatEarn as an argument instead of being
                // concatenated here.
                Text(
                    text = NumberWrapper(statistic.element?.amountInUsdt).displayFiatEarn("$"),
                    color = ComposeAppTheme.colors.grey,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal,
                )
                Text(
                    text = " | ",
                    color = ComposeAppTheme.colors.grey,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal,
                )
                Text(
                    text = "${
                        NumberWrapper(statistic.element?.amountInBTC).displayRoundEarn()
                    } BTC",
                    color = ComposeAppTheme.colors.grey,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal,
                )
                Text(
                    text = " | ",
                    color = ComposeAppTheme.colors.grey,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal,
                )
                Text(
                    text = "${
                        NumberWrapper(statistic.element?.amountInETH).displayRoundEarn()
                    } ETH",
                    color = ComposeAppTheme.colors.grey,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal,
                )
            }

            // The incoming hash row appears only for a non-empty client hash. Its label joins the
            // id and incoming strings with a space.
            if (!transaction.clientTransactionHash.isNullOrEmpty()) {
                Divider(
                    modifier = Modifier.padding(vertical = padding4),
                    color = ComposeAppTheme.colors.steel30
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(40.dp),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "${stringResource(R.string.TransactionInfo_Id)} ${
                            stringResource(
                                id = org.jaltato.wallet.R.string.incoming
                            )
                        }",
                        modifier = Modifier.weight(1f),
                        color = ComposeAppTheme.colors.oz,
                        fontSize = 13.sp,
                    )
                    // The hash and the label each take weight 1, so they split the space left by
                    // the copy button. The hash is cut to one line with an ellipsis. The !! holds
                    // because the enclosing check excluded null.
                    Text(
                        text = transaction.clientTransactionHash!!,
                        modifier = Modifier
                            .weight(1f)
                            .padding(end = padding4),
                        color = ComposeAppTheme.colors.jacob,
                        fontSize = 13.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )

                    // Each tap builds a CopyClientTransactionHash from the host fragment and the
                    // order and invokes it immediately.
                    HsIconButton(
                        onClick = {
                            CopyClientTransactionHash(parent, transaction)()
                        },
                        modifier = Modifier.size(25.dp)
                    ) {
                        Icon(
                            painter = rememberVectorPainter(image = Icons.Default.ContentCopy),
                            contentDescription = "copy",
                            tint = ComposeAppTheme.colors.jacob
                        )
                    }
                }
            }
            // The outgoing hash row tests only for null, unlike the incoming row's emptiness
            // check, so an empty exchanger hash still produces a row.
            if (transaction.exchangerTransactionHash != null) {
                Divider(
                    modifier = Modifier.padding(vertical = padding4),
                    color = ComposeAppTheme.colors.steel30
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(40.dp),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text =
                            "${stringResource(R.string.TransactionInfo_Id)} ${
                                stringResource(
                                    id = org.jaltato.wallet.R.string.outgoing
                                )
                            }",
                        modifier = Modifier.weight(1f),
                        color = ComposeAppTheme.colors.oz,
                        fontSize = 13.sp,
                    )
                    Text(
                        text = transaction.exchangerTransactionHash!!,
                        modifier = Modifier
                            .weight(1f)
                            .padding(end = padding4),
                        color = ComposeAppTheme.colors.jacob,
                        fontSize = 13.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )

                    // Built on each tap in the same way as the incoming copy action, using
                    // CopyExchangerTransactionHash.
                    HsIconButton(
                        onClick = { CopyExchangerTransactionHash(parent, transaction)() },
                        modifier = Modifier.size(25.dp)
                    ) {
                        Icon(
                            painter = rememberVectorPainter(image = Icons.Default.ContentCopy),
                            contentDescription = "copy",
                            tint = ComposeAppTheme.colors.jacob
                        )
                    }
                }
            }
            Divider(
                modifier = Modifier.padding(vertical = padding4),
                color = ComposeAppTheme.colors.steel30
            )
            // Sales row: the amount in coin in bold, then its USDT value in grey parentheses.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(rowHeight),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.sales),
                    modifier = Modifier.weight(1f),
                    color = ComposeAppTheme.colors.oz,
                    fontSize = 13.sp,
                )
                // Which side counts as sales depends on filterType. For All, Outgoing and Swap it
                // is exchangerSentAmount, falling back to amount2, in the to ticker. For Incoming
                // it is amount1 in the from ticker, and null gives empty text. Example: Outgoing
                // with no exchangerSentAmount and amount2 0.5 shows 0.5 formatted, then the to
                // ticker.
                val amounText1 = when (filterType) {
                    ExchangerTransactionType.All -> "${
                        NumberWrapper(transaction.exchangerSentAmount ?: transaction.amount2).displayRound()
                    } ${
                        transaction.exchangerSettingsObj?.to?.ticker
                    }"

                    ExchangerTransactionType.Incoming -> "${
                        NumberWrapper(transaction.amount1).displayRound()
                    } ${
                        transaction.exchangerSettingsObj?.from?.ticker
                    }"

                    ExchangerTransactionType.Outgoing -> "${
                        NumberWrapper(transaction.exchangerSentAmount ?: transaction.amount2).displayRound()
                    } ${
                        transaction.exchangerSettingsObj?.to?.ticker
                    }"

                    ExchangerTransactionType.Swap -> "${
                        NumberWrapper(transaction.exchangerSentAmount ?: transaction.amount2).displayRound()
                    } ${
                        transaction.exchangerSettingsObj?.to?.ticker
                    }"
                    else -> ""
                }
                // The fiat value follows the same split, but it treats every filter other than
                // Incoming, null included, like Outgoing.
                val isIncoming = filterType == ExchangerTransactionType.Incoming
                val amount1 = if (isIncoming) transaction.amount1 else transaction.exchangerSentAmount ?: transaction.amount2
                val coinpair1 = transaction.exchangerSettingsObj!!.coinPair
                // Each side is priced at its own coin's USDT rate: priceCoin1InUsdt for amount1,
                // and priceCoin2InUsdt for the sent amount. exchangerSettingsObj!! on the line
                // above is evaluated for every filter.
                val price1 = if (isIncoming) coinpair1.priceCoin1InUsdt else coinpair1.priceCoin2InUsdt
                // Worked example: Outgoing, sent 0.5, priceCoin2InUsdt 60000 gives 30000, which is
                // passed to displayFiat. amount1!! throws if the picked amount is null, even when
                // filterType is null.
                val amountFiatText = NumberWrapper(amount1!!.multiply(price1)).displayFiat()

                Log.e(
                    "XXXX",
                    "amount1:$amount1  price1:$price1 amountFiat:$amountFiatText"
                )
                Text(
                    text = "$amounText1",
                    color = ComposeAppTheme.colors.oz,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Spacer(Modifier.width(3.dp))
                // The first $ is a literal character because it is not followed by a name or
                // brace. The text is therefore a dollar sign plus the displayFiat result, inside
                // parentheses.
                Text(
                    text = "($${amountFiatText})",
                    color = ComposeAppTheme.colors.grey,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal,
                )
            }
            Divider(
                modifier = Modifier.padding(vertical = padding4),
                color = ComposeAppTheme.colors.steel30
            )

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(rowHeight),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.price_service),
                    modifier = Modifier.weight(1f),
                    color = ComposeAppTheme.colors.oz,
                    fontSize = 13.sp,
                )
                // Empty when the order has no exchangerSettingsObj or coinPair. The same
                // aggregator value gates the market price row below, but that check reads the
                // setting box.
                Text(
                    text = transaction.exchangerSettingsObj?.coinPair?.currencyAggregator ?: "",
                    color = ComposeAppTheme.colors.oz,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            Divider(
                modifier = Modifier.padding(vertical = padding4),
                color = ComposeAppTheme.colors.steel30
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(rowHeight),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The adjustment percentage, with its percent sign, is the single format argument
                // of the price_incl_profit string.
                val msg =
                    stringResource(
                        id = R.string.price_incl_profit,
                        NumberWrapper(transaction.priceAdjustment).displayRoundEarn() + "%"
                    )
                Text(
                    text = msg,
                    modifier = Modifier.weight(1f),
                    color = ComposeAppTheme.colors.oz,
                    fontSize = 13.sp,
                )
                // The order's price after adjustment. A null coinPair or price is handed to
                // NumberWrapper as null.
                Text(
                    text = "${
                        NumberWrapper(transaction.coinPair?.price).displayRound()
                    } ${
                        transaction.exchangerSettingsObj?.to?.ticker
                    }",
                    color = ComposeAppTheme.colors.oz,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }

            Divider(
                modifier = Modifier.padding(vertical = padding4),
                color = ComposeAppTheme.colors.steel30
            )
            // The market price row is skipped when the aggregator is FIXED_PRICE, compared
            // case-insensitively, so such orders show only the adjusted price. Inside this branch,
            // coinPair!! requires the order to have a coin pair.
            if (!setting.element.coinPair.currencyAggregator.equals(
                    "FIXED_PRICE",
                    ignoreCase = true
                )
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(rowHeight),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.market_price),
                        modifier = Modifier.weight(1f),
                        color = ComposeAppTheme.colors.oz,
                        fontSize = 13.sp,
                    )

                    Text(
                        text = "${
                            NumberWrapper(transaction.coinPair!!.originalPrice).displayRound()
                        } ${
                            transaction.exchangerSettingsObj?.to?.ticker
                        }",
                        color = ComposeAppTheme.colors.oz,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
                // This divider sits inside the condition, so when the row is hidden the previous
                // divider is not followed by a second one.
                Divider(
                    modifier = Modifier.padding(vertical = padding4),
                    color = ComposeAppTheme.colors.steel30
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(rowHeight),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.received),
                    modifier = Modifier.weight(1f),
                    color = ComposeAppTheme.colors.oz,
                    fontSize = 13.sp,
                )
                // Received mirrors sales. For All, Outgoing and Swap it is amount1 in the from
                // ticker. For Incoming it is the sent amount, or amount2, in the to ticker.
                // Incoming therefore swaps the contents of the two rows.
                val receivedAmount = when (filterType) {
                    ExchangerTransactionType.All -> "${
                        NumberWrapper(transaction.amount1).displayRound()
                    } ${
                        transaction.exchangerSettingsObj?.from?.ticker
                    }"

                    ExchangerTransactionType.Incoming -> "${
                        NumberWrapper(transaction.exchangerSentAmount ?: transaction.amount2).displayRound()
                    } ${
                        transaction.exchangerSettingsObj?.to?.ticker
                    }"

                    ExchangerTransactionType.Outgoing -> "${
                        NumberWrapper(transaction.amount1).displayRound()
                    } ${
                        transaction.exchangerSettingsObj?.from?.ticker
                    }"

                    ExchangerTransactionType.Swap -> "${
                        NumberWrapper(transaction.amount1).displayRound()
                    } ${
                        transaction.exchangerSettingsObj?.from?.ticker
                    }"
                    else -> ""
                }
                // The fiat value uses the same pairing: amount1 times priceCoin1InUsdt, or for
                // Incoming the sent amount times priceCoin2InUsdt. Unlike the sales fiat, a null
                // filterType yields empty text here, so the grey part reads ($).
                val receivedFiat = when (filterType) {
                    ExchangerTransactionType.All -> {
                        NumberWrapper(
                            transaction.amount1!!.multiply(
                                transaction.exchangerSettingsObj!!.coinPair.priceCoin1InUsdt
                            )
                        ).displayFiat()
                    }
                    // Example: amount2 1200 with no exchangerSentAmount and priceCoin2InUsdt 1.0
                    // gives 1200 to displayFiat.
                    ExchangerTransactionType.Incoming -> {
                        val amount1 = (transaction.exchangerSentAmount ?: transaction.amount2)!!.multiply(
                            transaction.exchangerSettingsObj!!.coinPair.priceCoin2InUsdt
                        )
                        NumberWrapper(amount1).displayFiat()
                    }
                    ExchangerTransactionType.Outgoing -> {
                        NumberWrapper(
                            transaction.amount1!!.multiply(
                                transaction.exchangerSettingsObj!!.coinPair.priceCoin1InUsdt
                            )
                        ).displayFiat()
                    }
                    ExchangerTransactionType.Swap -> {
                        NumberWrapper(
                            transaction.amount1!!.multiply(
                                transaction.exchangerSettingsObj!!.coinPair.priceCoin1InUsdt
                            )
                        ).displayFiat()
                    }
                    else -> ""
                }
                Text(
                    text = "$receivedAmount",
                    color = ComposeAppTheme.colors.oz,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Spacer(Modifier.width(3.dp))
                Text(
                    text = "($${receivedFiat})",
                    color = ComposeAppTheme.colors.grey,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal,
                )
            }
            Divider(
                modifier = Modifier.padding(vertical = padding4),
                color = ComposeAppTheme.colors.steel30
            )
            // The payment method row exists only when either side of the pair is fiat. If both
            // sides are fiat, the from check wins and the exchanger's method is shown.
            if ((transaction.exchangerSettingsObj?.from?.isFiat() == true
                        || transaction.exchangerSettingsObj?.to?.isFiat() == true)
            ) {
                // rememberSaveable keeps the dialog flag across activity recreation. The flag is
                // tied to this position in the composition, so each card has its own flag.
                var showBottomSheetCardDialog by rememberSaveable { mutableStateOf(false) }

                // When the from side is fiat, exchangerPaymentMethod is shown; otherwise
                // clientPaymentMethod. Either may be null, which leaves the name blank and passes
                // null to the dialog.
                val paymentMethodObj: PaymentMethodObj? =
                    if (transaction.exchangerSettingsObj?.from?.isFiat() == true) {
                        transaction.exchangerPaymentMethod
                    } else {
                        transaction.clientPaymentMethod
                    }

                // The trailing lambda given to BankCardDialog clears the flag, which drops the
                // dialog from composition on the next pass.
                if (showBottomSheetCardDialog) {
                    BankCardDialog(
                        navController,
                        paymentMethodObj
                    ) {
                        showBottomSheetCardDialog = false
                    }
                }
                // Tapping the row toggles the flag, so a second tap while the dialog is open hides
                // it.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(rowHeight)
                        .clickable {
                            showBottomSheetCardDialog = !showBottomSheetCardDialog
                        },
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.payment_method),
                        modifier = Modifier.weight(1f),
                        color = ComposeAppTheme.colors.oz,
                        fontSize = 13.sp,
                    )
                    Text(
                        text = paymentMethodObj?.paymentMethod?.name ?: "",
                        modifier = Modifier.padding(horizontal = 8.dp),
                        color = ComposeAppTheme.colors.oz,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
                Divider(
                    modifier = Modifier.padding(vertical = padding4),
                    color = ComposeAppTheme.colors.steel30
                )
            }

            // Chat entry: the whole row is clickable, and each tap builds a NavigateToChat from
            // the order and navController and invokes it. clickable comes before padding, so the
            // touch area includes the padding.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        NavigateToChat(transaction, navController)()
                    }
                    .padding(vertical = padding4),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                val chatROundSize = 24.dp
                // The chat icon sits in a 24dp circle with a fixed background colour, separated
                // from the label by margin.
                Box(
                    modifier = Modifier
                        .padding(end = margin)
                        .size(chatROundSize)
                        .clip(CircleShape)
                        .background(Color(0xFFE5E9F6)), contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_chat),
                        contentDescription = stringResource(R.string.SettingsLaunchScreen_Chat),
                        tint = Color(0xFF3354A5)
                    )
                }
                Text(
                    text = stringResource(R.string.SettingsLaunchScreen_Chat),
                    modifier = Modifier.weight(1f),
                    color = ComposeAppTheme.colors.jacob,
                    textAlign = TextAlign.Start,
                    style = ComposeAppTheme.typography.headline2
                )
                // The unread badge appears only for a positive count. Any count is drawn inside
                // the fixed smallHeight square.
                if (transaction.unread > 0) {
                    Box(
                        modifier = Modifier
                            .padding(horizontal = 8.dp)
                            .size(smallHeight)
                            .clip(RoundedCornerShape(3.dp))
                            .background(ComposeAppTheme.colors.redL),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = transaction.unread.toString(),
                            color = ComposeAppTheme.colors.white,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal
                        )
                    }
                }
                Icon(
                    painter = painterResource(id = R.drawable.ic_arrow_right),
                    contentDescription = "chat",
                    tint = ComposeAppTheme.colors.jacob
                )
            }

            // The AML section uses the same non-empty client hash condition as the incoming hash
            // row. viewModel.isSupported picks the colours and prompt texts, and decides whether
            // both boxes react to taps.
            if (!transaction.clientTransactionHash.isNullOrEmpty()) {
                Divider(
                    modifier = Modifier.padding(vertical = padding4),
                    color = ComposeAppTheme.colors.steel30
                )
                val isSupported = viewModel.isSupported(transaction)
                val colorBG =
                    if (isSupported) ComposeAppTheme.colors.lightGreen else ComposeAppTheme.colors.steelLight
                val colorText =
                    if (isSupported) ComposeAppTheme.colors.greenD else ComposeAppTheme.colors.midGrey

                // The prompt uses Translator.getString rather than stringResource. It becomes the
                // initial text handed to the address check's saved state.
                val msg = if (isSupported) {
                    Translator.getString(R.string.aml_address_verification)
                } else {
                    Translator.getString(R.string.aml_for_this_token_not_available)
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = rowHeight)
                        .clip(RoundedCornerShape(12.dp))
                        .background(colorBG),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // (text, status, loading)
                    val amlAddr = rememberSaveable(init = AmlAddrInitializer(transaction, Ref.ObjectRef<String>().apply { element = msg }))
                    // Delegation lets the branches below read first, second and third. amlAddr
                    // itself is passed to CheckAmlAddress, so that call receives the state holder,
                    // not a copy of the current triple.
                    var data by amlAddr
                    // Taps are enabled only when isSupported. Otherwise the box just shows
                    // whatever its state holds, starting from the unavailable prompt.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .clickable(enabled = isSupported) {
                                CheckAmlAddress(viewModel, transaction, amlAddr)()
                            },
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center
                    ) {
                        // There are three outcomes. While third is true, first is shown as is.
                        // Otherwise, if first and second are both non-null and second contains
                        // success in any letter case, the risk score is shown. Everything else
                        // shows try_again_later.
                        if (data.third) {
                            Text(
                                text = data.first,
                                modifier = Modifier.padding(vertical = 2.dp),
                                color = colorText,
                                fontSize = 15.sp,
                                textAlign = TextAlign.Center,
                            )
                        } else if (data.first != null && data.second != null && data.second!!.contains(
                                "success",
                                true
                            )
                        ) {
                            // Example: first 12 and second SUCCESS show the risk_score text
                            // directly followed by 12, with no separator added here.
                            Text(
                                text = "${Translator.getString(R.string.risk_score)}${data.first.toString()}",
                                modifier = Modifier.padding(vertical = 2.dp),
                                color = colorText,
                                fontSize = 15.sp,
                                textAlign = TextAlign.Center,
                            )
                        } else {
                            // Reached when the flag is off and the status is missing or does not
                            // contain success, which includes a null first value.
                            Text(
                                text = Translator.getString(R.string.try_again_later),
                                modifier = Modifier.padding(vertical = 2.dp),
                                color = colorText,
                                fontSize = 15.sp,
                                textAlign = TextAlign.Center,
                            )
                        }
                    }
                }
                Divider(
                    modifier = Modifier.padding(vertical = padding4),
                    color = ComposeAppTheme.colors.steel30
                )
                // The transaction check mirrors the address check, with its own prompt strings and
                // state.
                val msgTx = if (isSupported) {
                    Translator.getString(R.string.aml_transaction_verification)
                } else {
                    Translator.getString(R.string.aml_for_your_outbound_tx_not_available)
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = rowHeight)
                        .clip(RoundedCornerShape(12.dp))
                        .background(colorBG),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Separate saveable state, initialised from the order and msgTx. It keeps this
                    // check's values in the same three positions as the address check, so the two
                    // boxes never share results.
                    val amlTx = rememberSaveable(init = AmlTxInitializer(transaction, Ref.ObjectRef<String>().apply { element = msgTx }))
                    var data by amlTx
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .clickable(enabled = isSupported) {
                                // Hands the amlTx state holder to CheckAmlTx, built on each tap in
                                // the same way as the address check.
                                CheckAmlTx(viewModel, transaction, amlTx)()
                            },
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center,
                    ) {
                        // The same three-way choice as the address box: raw text while the flag is
                        // on, the risk score on a success status, otherwise try_again_later.
                        if (data.third) {
                            Text(
                                text = data.first,
                                modifier = Modifier.padding(vertical = 2.dp),
                                color = colorText,
                                fontSize = 15.sp,
                                textAlign = TextAlign.Center,
                            )
                        } else if (data.first != null && data.second != null && data.second!!.contains(
                                "success",
                                true
                            )
                        ) {
                            Text(
                                text = "${Translator.getString(R.string.risk_score)}${data.first.toString()}",
                                modifier = Modifier.padding(vertical = 2.dp),
                                color = colorText,
                                fontSize = 15.sp,
                                textAlign = TextAlign.Center,
                            )
                        } else {
                            Text(
                                text = Translator.getString(R.string.try_again_later),
                                modifier = Modifier.padding(vertical = 2.dp),
                                color = colorText,
                                fontSize = 15.sp,
                                textAlign = TextAlign.Center,
                            )
                        }
                    }
                }
            }
            Divider(
                modifier = Modifier.padding(vertical = padding4),
                color = ComposeAppTheme.colors.steel30
            )
            // Status row: known status codes map to localised text. Dispute, expiry and
            // cancellation are drawn with body_red50, client verification with body_leah, and
            // completion as green text.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(rowHeight),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                val statusMsg = transaction.status

                // Matching is exact and case-sensitive. Any other value draws nothing, but the row
                // still takes rowHeight.
                when (statusMsg) {
                    "DISPUTE" -> {
                        val txt = stringResource(id = R.string.dispute)
                        body_red50(txt)
                    }
                    "EXPIRED" -> {
                        val txt = stringResource(id = R.string.time_expired)
                        body_red50(txt)
                    }
                    "CLIENT_TRANSACTION_VERIFY" -> {
                        val msg = stringResource(id = R.string.awaiting_confirmation)
                        body_leah(msg)
                    }
                    "CANCELED" -> {
                        val txt = stringResource(id = R.string.order_canceled)
                        body_red50(txt)
                    }
                    "COMPLETED" -> {
                        val sourceStringTxt = stringResource(id = R.string.receipt_confirmed)
                        Text(
                            text = sourceStringTxt,
                            color = ComposeAppTheme.colors.greenD,
                            fontSize = 15.sp,
                        )
                    }
                }
            }
            // Closing gap below the status row, inside the column.
            Spacer(Modifier.height(4.dp))
        }
    }
}
