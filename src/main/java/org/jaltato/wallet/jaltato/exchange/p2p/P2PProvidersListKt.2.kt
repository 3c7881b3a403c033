package org.jaltato.wallet.jaltato.exchange.p2p

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.exchange.NewExchangeMainViewModel
import org.jaltato.wallet.jaltato.models.ExchangerObj
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.subhead2_grey

// Third block of an exchanger card: price, quantity and order limits.
@Composable
internal fun ThirdRow(item: ExchangerObj, viewModel: NewExchangeMainViewModel) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        subhead2_grey(Translator.getString(R.string.price) + ", " + (item.fromCoin?.ticker ?: ""))
        // Throws if toCoin is null, unlike the other rows, which fall back to an empty ticker. A
        // missing price shows as 0.
        Text(
            text = "${NumberWrapper((item.coinPair?.price ?: BigDecimal.ZERO).rounded).displayRound()} ${item.toCoin!!.ticker ?: ""}",
            color = ComposeAppTheme.colors.jacob_0d7,
            style = ComposeAppTheme.typography.body.merge()
        )
    }
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Long.MAX_VALUE stands for "no limit"; in that case no quantity is shown
        val quantity = (item.reserveInCoin2 ?: BigDecimal.valueOf(Long.MAX_VALUE)).let {
            // Quantity is the smaller of the reserve and the reserve limitation. compareTo, not
            // equals, detects the sentinel, so a scale difference cannot hide it. Rounding keeps
            // four digits, cut down: 12345.678 becomes 12340 (1.234E+4).
            it.min(item.reserveLimitation ?: BigDecimal.valueOf(Long.MAX_VALUE))
        }.takeIf { it.compareTo(BigDecimal.valueOf(Long.MAX_VALUE)) != 0 }
            ?.let { NumberWrapper(it.rounded).displayRound() } ?: ""
        subhead2_grey(Translator.getString(R.string.quantity))
        Text(
            text = quantity + " ${item.toCoin?.ticker ?: ""}",
            color = ComposeAppTheme.colors.jacob_0d7,
            style = ComposeAppTheme.typography.body.merge()
        )
    }
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        subhead2_grey(Translator.getString(R.string.order_limit))
        // The upper limit is the tightest of reserve, per-order maximum and reserve limitation. A
        // missing value never narrows it. Unlike quantity, the Long.MAX_VALUE sentinel is not
        // filtered out here.
        val b = (item.reserveInCoin2 ?: BigDecimal.valueOf(Long.MAX_VALUE)).let {
            it.min(item.maximumExchangeAmountCoin2 ?: BigDecimal.valueOf(Long.MAX_VALUE))
        }.let {
            it.min(item.reserveLimitation ?: BigDecimal.valueOf(Long.MAX_VALUE))
        }.let { NumberWrapper(it.rounded).displayRound() }
        // A missing minimum is shown as 0.
        val a = NumberWrapper((item.minimumExchangeAmountCoin2 ?: BigDecimal.ZERO).rounded).displayRound()
        Text(
            text = "$a - $b ${item.toCoin?.ticker ?: ""}",
            color = ComposeAppTheme.colors.jacob_0d7,
            style = ComposeAppTheme.typography.body.merge()
        )
    }
    Spacer(modifier = Modifier.height(8.dp))
}

// Four significant digits, rounded down, without trailing zeros
private val BigDecimal.rounded: BigDecimal
    get() = this.round(MathContext(4, RoundingMode.DOWN)).stripTrailingZeros()
