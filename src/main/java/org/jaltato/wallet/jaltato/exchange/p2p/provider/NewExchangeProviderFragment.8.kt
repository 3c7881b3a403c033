package org.jaltato.wallet.jaltato.exchange.p2p.provider

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import java.math.BigDecimal

import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseFragment
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.models.ExchangerObj
import org.jaltato.wallet.jaltato.models.PairsExchangerObj
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.body_grey

class NewExchangeProviderFragment : BaseFragment() {
    companion object {
        val PAIR_TOKEN_OBJ = "PAIR_TOKEN_OBJ"
        val TO_VALUE = "TO_VALUE"
        val PROVIDER_KEY = "PROVIDER_KEY"

    }

    /**
     * Renders the provider summary: identity, status, trade statistics, price, limits, fee and,
     * for fiat pairs, the payment method. A null exchangerInfo or exchanger falls back to blanks,
     * "0" or "0%" in most rows.
     */
    @Composable
    fun ProviderInfo(
        navController: NavController,
        exchangerInfo: ExchangerObj?,
        fromAmount: NumberWrapper,
        toAmount: NumberWrapper,
        exchanger: PairsExchangerObj?,
        onlineStatus: Boolean
    ) {

        Column(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(5.dp))

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                body_grey(
                    text = getString(R.string.provider),
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.width(10.dp))

                // The fixed 10dp spacer keeps a minimum gap, and the weighted spacer pushes the
                // provider name to the row's end.
                Spacer(modifier = Modifier.weight(1f))

                Text(
                    modifier = Modifier.clickable {
                        // Tapping the underlined name passes exchangerInfo, which may be null, to
                        // onProviderClick.
                        onProviderClick(navController, exchangerInfo)
                    },
                    text = exchangerInfo?.name ?: "",
                    color = ComposeAppTheme.colors.jacob,
                    fontWeight = FontWeight.Normal,
                    textDecoration = TextDecoration.Underline,
                    overflow = TextOverflow.Ellipsis,
                    style = ComposeAppTheme.typography.body
                )
            }
            Spacer(modifier = Modifier.height(5.dp))

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                body_grey(
                    text = getString(R.string.WalletConnect_Status),
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.weight(1f))
                // Only the boolean is shown here. Any refresh of the online state depends on the
                // caller passing a new value.
                body_grey(
                    text = getString(if (onlineStatus) R.string.online else R.string.offline),
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(modifier = Modifier.height(5.dp))
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                body_grey(
                    text = getString(R.string.trades)
                )
                Spacer(modifier = Modifier.weight(1f))
                body_grey(
                    text = exchangerInfo?.exchangeCount.toString()
                )
            }

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                body_grey(
                    text = getString(R.string.trades_completion)
                )
                Spacer(modifier = Modifier.weight(1f))

                // Without provider info the completion rate shows "0%" rather than an empty value.
                body_grey(
                    text = exchangerInfo?.completion() ?: "0%"
                )
            }

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                body_grey(
                    text = getString(R.string.positive_reviews)
                )
                Spacer(modifier = Modifier.weight(1f))
                // Missing info or a missing rating both fall back to "0%".
                body_grey(
                    text = exchangerInfo?.rating?.percentage() ?: "0%"
                )
            }

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                body_grey(
                    text = getString(R.string.positive)
                )
                Spacer(modifier = Modifier.weight(1f))
                body_grey(
                    text = exchangerInfo?.rating?.positive?.toString() ?: "0"
                )
            }

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                body_grey(
                    text = getString(R.string.negative)
                )
                Spacer(modifier = Modifier.weight(1f))
                body_grey(
                    text = exchangerInfo?.rating?.negative?.toString() ?: "0"
                )
            }

            Spacer(modifier = Modifier.height(5.dp))
            Divider()

            Spacer(modifier = Modifier.height(5.dp))

            // The "to" coin code is the unit for price, quantity, limits and fee below. It becomes
            // an empty string when the pair or its "to" side is null.
            val coinCode2 =
                exchanger?.to?.coinCode ?: ""

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                body_grey(
                    text = getString(R.string.price)
                )
                Spacer(modifier = Modifier.weight(1f))
                // Reads as "FROM = price TO", meaning one unit of the "from" coin priced in the
                // "to" coin. A missing coin code leaves that side blank.
                body_grey(
                    text = "${exchanger?.from?.coinCode ?: ""} = ${
                        NumberWrapper(
                            exchangerInfo?.coinPair?.price
                        ).displayRound()
                    } $coinCode2"
                )
            }
            Spacer(modifier = Modifier.height(5.dp))

            // A null adjustment counts as zero, so the row appears only for a strictly positive
            // adjustment. Zero and negative values are never shown.
            if ((exchangerInfo?.priceAdjustment ?: BigDecimal.ZERO) > BigDecimal.ZERO) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    body_grey(
                        text = getString(R.string.price_adjustment)
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    body_grey(
                        text = "${NumberWrapper(exchangerInfo?.priceAdjustment).displayRound()} %"
                    )
                }
                Spacer(modifier = Modifier.height(5.dp))
            }

            // Null reserves fall back to Long.MAX_VALUE so that minOf picks whichever limit is
            // known. If both are null the result is the fallback itself. For example, reserve 120
            // and limitation null give 120.
            val exchangerAvailableForSale = minOf(
                exchangerInfo?.reserveInCoin2 ?: BigDecimal(Long.MAX_VALUE),
                exchangerInfo?.reserveLimitation ?: BigDecimal(Long.MAX_VALUE)
            )
            // compareTo is used rather than equals because BigDecimal.equals also compares scale.
            // The row is hidden only when neither limit is known, or when a known limit equals
            // Long.MAX_VALUE.
            if (exchangerAvailableForSale.compareTo(BigDecimal.valueOf(Long.MAX_VALUE)) != 0) {

                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    body_grey(
                        text = getString(R.string.quantity)
                    )
                    Spacer(modifier = Modifier.weight(1f))

                    // Turns yellowD when the requested toAmount exceeds what the provider can
                    // sell. For example, toAmount 150 against 120 available is flagged.
                    Text(
                        text = "${NumberWrapper(exchangerAvailableForSale).displayRound()} $coinCode2",
                        color = if (toAmount.decimal() <= exchangerAvailableForSale) ComposeAppTheme.colors.grey else ComposeAppTheme.colors.yellowD,
                    )
                }
                Spacer(modifier = Modifier.height(5.dp))
            }

            exchangerInfo?.maximumExchangeAmountCoin2?.let {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {

                    body_grey(
                        text = getString(R.string.maximum_payment)
                    )
                    Spacer(modifier = Modifier.weight(1f))

                    // Same warning as the quantity row, but against the provider's per-exchange
                    // maximum in coin2.
                    Text(
                        text = "${NumberWrapper(it).displayRound()} $coinCode2",
                        color = if (toAmount.decimal() <= it) ComposeAppTheme.colors.grey else ComposeAppTheme.colors.yellowD,
                    )
                }
                Spacer(modifier = Modifier.height(5.dp))
            }

            exchangerInfo?.minimumExchangeAmountCoin2?.let {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    body_grey(
                        text = getString(R.string.minimum_payment)
                    )
                    Spacer(modifier = Modifier.weight(1f))

                    // The label shows the coin2 minimum, while the warning colour compares
                    // fromAmount with the coin1 minimum. The row itself appears only when the
                    // coin2 minimum is non-null.
                    Text(
                        text = "${NumberWrapper(exchangerInfo.minimumExchangeAmountCoin2).displayRound()} $coinCode2",
                        color = if (fromAmount.decimal() >= (exchangerInfo.minimumExchangeAmountCoin1)) ComposeAppTheme.colors.grey else ComposeAppTheme.colors.yellowD,
                    )
                }
                Spacer(modifier = Modifier.height(5.dp))
            }

            Divider()

            Spacer(modifier = Modifier.height(5.dp))

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                body_grey(
                    text = getString(R.string.transfer_fee)
                )
                Spacer(modifier = Modifier.weight(1f))
                // The fee is taken from the view model's current value each time this composable
                // runs, and is labelled in coin2.
                body_grey(
                    text = "${
                        NumberWrapper(getViewModel().feeToNetwork.value).displayRound()
                    } $coinCode2"
                )
            }
            Spacer(modifier = Modifier.height(5.dp))

            // The payment method is shown only when one side of the pair is fiat
            if (exchanger?.from?.isFiat() == true || exchanger?.to?.isFiat() == true) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    body_grey(
                        text = getString(R.string.payment_method)
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    // The start padding keeps a long method name clear of the label, and it is cut
                    // to one ellipsized line.
                    body_grey(
                        text = exchangerInfo?.paymentMethod?.paymentMethod?.name() ?: "",
                        modifier = Modifier.padding(start = 8.dp),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
            Spacer(modifier = Modifier.height(5.dp))
        }
    }
}
