/*
 * Shows the label and the spendable balance in the unit the amount is typed in. An unknown balance
 * reads "---". In CURRENCY mode with a rate, the balance is multiplied by the rate and rounded
 * down to fiatDecimal. Otherwise it is rounded down to coinDecimal with trailing zeros cut.
 */
package org.jaltato.wallet.modules.availablebalance

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import java.math.BigDecimal
import java.math.RoundingMode
import org.jaltato.wallet.R
import org.jaltato.wallet.entities.CurrencyValue
import org.jaltato.wallet.modules.amount.AmountInputType
import org.jaltato.wallet.ui.compose.components.subhead2_grey
import org.jaltato.wallet.ui.compose.components.subhead2_leah

/** The spendable balance of a send form, in the unit the amount is typed in. */
@Composable
fun AvailableBalance(
    coinCode: String,
    coinDecimal: Int,
    fiatDecimal: Int,
    availableBalance: BigDecimal?,
    amountInputType: AmountInputType,
    coinRate: CurrencyValue?,
) {
    val text = when {
        availableBalance == null -> "---"
        // For example, 0.5 at a rate of 25000 with fiatDecimal 2 gives "12500.00". In CURRENCY
        // mode without a rate, the coin branch is used.
        amountInputType == AmountInputType.CURRENCY && coinRate != null ->
            "${availableBalance.multiply(coinRate.value).setScale(fiatDecimal, RoundingMode.DOWN).toPlainString()} ${coinRate.currency.code}"
        else -> "${availableBalance.setScale(coinDecimal, RoundingMode.DOWN).stripTrailingZeros().toPlainString()} $coinCode"
    }
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp)) {
        // The weight makes the label fill the row, so the amount sits at the right end.
        subhead2_grey(text = stringResource(R.string.Send_DialogAvailableBalance) + " ", modifier = Modifier.weight(1f))
        subhead2_leah(text = text)
    }
}
