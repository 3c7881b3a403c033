/*
 * Draws a single warning card for the pair screen from the current PairState. The class is itself
 * a composable function of an AnimatedVisibilityScope, so it reads uiState on every recomposition,
 * picks one error, turns it into a localized message and shows it beside a warning icon. Most
 * errors map to a fixed string. For Min with a BTC target, it instead asks the fragment's view
 * model for a minimum built from both sides' bviPrice and formats it with the target balance.
 */
package org.jaltato.wallet.jaltato.exchanger.addpairs

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.exchanger.addpairs.models.PairError
import org.jaltato.wallet.jaltato.exchanger.addpairs.models.PairState
import org.jaltato.wallet.ui.compose.ComposeAppTheme

/**
 * Implementing the function type lets an instance be handed straight to an AnimatedVisibility
 * content slot; the scope argument is not used.
 */
class PairErrorCardContent(
    private val fragment: PairFragment,
    private val uiState: State<PairState>,
) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        // The error with the lowest priority value is shown first
        val chosen = uiState.value.errors().minByOrNull { it.priority }
        // The minimum height keeps the card at 48 dp even when the message is empty or short.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .padding(start = 8.dp, top = 0.dp, end = 8.dp, bottom = 8.dp),
            shape = RoundedCornerShape(8.dp),
            backgroundColor = ComposeAppTheme.colors.tyler,
            border = BorderStroke(1.dp, ComposeAppTheme.colors.redD),
            elevation = 4.dp,
        ) {

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp)
                    .background(ComposeAppTheme.colors.tyler),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(R.drawable.icon_24_warning_2),
                    contentDescription = "warning",
                    tint = ComposeAppTheme.colors.redD
                )
                Text(
                    text = when (chosen) {
                        PairError.Fee -> stringResource(R.string.warning_transaction_fee)
                        PairError.Min -> {
                            // A null target or null ticker makes equals return false, so the
                            // generic minimum-payment text is shown; the match ignores case, so
                            // "btc" also qualifies.
                            if (uiState.value.setting.to?.ticker.equals("BTC", ignoreCase = true)
                            ) {
                                // This branch assumes both from and to are set; calculateMin
                                // receives from's price first and to's price second, and its pair
                                // result feeds the first two format arguments.
                                val min = fragment.viewModel.calculateMin(
                                    uiState.value.setting.from!!.bviPrice,
                                    uiState.value.setting.to!!.bviPrice
                                )
                                // Formats three values: the pair's first element as fiat, its
                                // second rounded with the target ticker, and the target balance
                                // rounded with the same ticker.
                                fragment.getString(
                                    R.string.min_payment_in_btc_should_be_equivalent,
                                    NumberWrapper(min.first).displayFiat(),
                                    NumberWrapper(min.second).displayRound() + " " + uiState.value.setting.to!!.ticker,
                                    NumberWrapper(uiState.value.setting.to!!.balance).displayRound() + " " + uiState.value.setting.to!!.ticker,
                                )
                            } else
                                stringResource(R.string.warning_minimal_payment)
                        }

                        PairError.Max -> stringResource(R.string.warning_maximum_payment)
                        PairError.Reserve -> stringResource(R.string.warning_reserve_limit)
                        PairError.Balance -> stringResource(R.string.warning_balance)
                        PairError.PaymentMethod -> stringResource(R.string.warning_payment)
                        PairError.Price -> stringResource(R.string.warning_price)
                        // The target ticker is inserted, or an empty string when no target is
                        // selected.
                        PairError.Approve -> stringResource(
                            R.string.warning_approve,
                            uiState.value.setting.to?.ticker ?: ""
                        )

                        else -> ""
                    },
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 8.dp, top = 0.dp, end = 8.dp, bottom = 8.dp),
                    color = ComposeAppTheme.colors.redD,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}
