package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.math.BigDecimal
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseFragment
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.exchange.otc.dexpay.models.DexRatesObj
import org.jaltato.wallet.jaltato.models.PairsExchangerObj
import org.jaltato.wallet.ui.compose.components.body_grey_a

// This file shows part 8 of 9 of DexpayProviderFragment. This part holds the ProviderInfo
// composable, which lays out the provider, price and minimum payment rows.
// Members used here, declared in other parts:
//   companion object { val PAIR_TOKEN_OTC_OBJ: String; val TO_VALUE_OTC: String; val PROVIDER_KEY: String }
//   val viewModel: DexpayProviderViewModel
class DexpayProviderFragment : BaseFragment() {

    /**
     * Stacks the provider row, an optional price row and two minimum-payment rows, left-aligned
     * inside 16dp side padding.
     */
    @Composable
    fun ProviderInfo(
        exchangerInfo: DexRatesObj?,
        exchanger: PairsExchangerObj?,
        fee: String?
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(10.dp))
            Row {
                body_grey_a(
                    getString(R.string.provider),
                    fontWeight = FontWeight.Bold
                )
                // The weighted spacer takes all leftover width, so the value sits at the right
                // edge and the label stays at the left.
                Spacer(modifier = Modifier.weight(1f))
                body_grey_a(
                    "Dexpay",
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(modifier = Modifier.height(10.dp))

            val price = viewModel.priceValue.value
            // With no price set, both the price row and its 5dp gap are skipped, so the minimum
            // rows move up.
            if (price != null) {
                Row {
                    body_grey_a(
                        getString(R.string.price),
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    body_grey_a(price, fontWeight = FontWeight.Bold)
                }
                Spacer(modifier = Modifier.height(5.dp))
            }

            // A null exchanger or a missing side gives an empty coin code, so the amount shows
            // with no unit instead of throwing.
            val fromCoin = exchanger?.from?.coinCode ?: ""
            val toCoin = exchanger?.to?.coinCode ?: ""
            val minFromRate = NumberWrapper(BigDecimal.ZERO)

            val minToRate = NumberWrapper(BigDecimal.ZERO)
            Row {
                body_grey_a(
                    getString(R.string.minimum_payment)
                )
                Spacer(modifier = Modifier.weight(1f))
                // This row is in the source coin's units.
                body_grey_a("${minFromRate.displayRound()} $fromCoin")
            }
            Spacer(modifier = Modifier.height(5.dp))
            Row {
                body_grey_a(
                    getString(R.string.minimum_payment)
                )
                Spacer(modifier = Modifier.weight(1f))
                // Same label as the row above, but in the target coin's units.
                body_grey_a("${minToRate.displayRound()} $toCoin")
            }
            Spacer(modifier = Modifier.height(10.dp))
        }
    }
}
