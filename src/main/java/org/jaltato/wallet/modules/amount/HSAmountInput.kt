/*
 * Keeps the amount text in its own remembered state and reports every accepted edit through
 * onValueChange as a coin amount. A new amountUnique rewrites the text in the current unit and
 * reports its amount. A caption below the field shows the same amount in the other unit; tapping
 * it toggles the mode and clears the field.
 */
package org.jaltato.wallet.modules.amount

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import java.math.BigDecimal
import java.math.RoundingMode
import org.jaltato.wallet.R
import org.jaltato.wallet.core.HSCaution
import org.jaltato.wallet.entities.CurrencyValue
import org.jaltato.wallet.ui.compose.components.caption_grey
import org.jaltato.wallet.ui.compose.components.subhead2_grey

/** An amount that a parsed address carries; a new id sets it again even when the value repeats. */
data class AmountUnique(val amount: BigDecimal, val id: Long = System.nanoTime())

/**
 * The amount field of a send form. The text is read in [amountInputType]'s unit; [onValueChange]
 * always gets coins (a currency amount is divided by [coinRate]), null when the text is no number.
 * Tapping the line below switches the unit.
 */
@Composable
fun HSAmountInput(
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester = remember { FocusRequester() },
    availableBalance: BigDecimal,
    caution: HSCaution?,
    coinCode: String,
    coinDecimal: Int,
    fiatDecimal: Int,
    onToggleMode: () -> Unit,
    onValueChange: (BigDecimal?) -> Unit,
    amountInputType: AmountInputType,
    coinRate: CurrencyValue?,
    amountUnique: AmountUnique? = null,
) {
    var text by remember { mutableStateOf("") }

    // Turns field text into coins. For example, "50" in CURRENCY mode at a rate of 25000 with
    // coinDecimal 8 gives 0.00200000, rounded down. With no rate, or a zero one, the number passes
    // through unchanged.
    fun coins(value: String, type: AmountInputType): BigDecimal? {
        val number = value.toBigDecimalOrNull() ?: return null
        return if (type == AmountInputType.CURRENCY && coinRate != null && coinRate.value.signum() > 0) {
            number.divide(coinRate.value, coinDecimal, RoundingMode.DOWN)
        } else number
    }

    // A new AmountUnique carries a new id, so this reruns even when the same amount arrives twice.
    LaunchedEffect(amountUnique) {
        amountUnique?.let {
            // For example, 0.002 coins at a rate of 25000 with fiatDecimal 2 gives 50.00, which is
            // shown as "50".
            text = if (amountInputType == AmountInputType.CURRENCY && coinRate != null && coinRate.value.signum() > 0) {
                it.amount.multiply(coinRate.value).setScale(fiatDecimal, RoundingMode.DOWN).stripTrailingZeros().toPlainString()
            } else it.amount.stripTrailingZeros().toPlainString()
            // Reports the amount as given, not one recomputed from the rounded text.
            onValueChange(it.amount)
        }
    }

    Column(modifier) {
        val unit = if (amountInputType == AmountInputType.CURRENCY && coinRate != null) coinRate.currency.code else coinCode
        // An edit is kept only if it is empty, or a non-negative number with no more decimals than
        // the current unit allows. For example, "0.123456789" with coinDecimal 8 is refused and
        // the old text stays. Empty text is reported as null.
        OutlinedTextField(
            value = text,
            onValueChange = { value ->
                val decimals = if (amountInputType == AmountInputType.CURRENCY) fiatDecimal else coinDecimal
                val number = value.toBigDecimalOrNull()
                if (value.isEmpty() || (number != null && number.scale() <= decimals && number.signum() >= 0)) {
                    text = value
                    onValueChange(coins(value, amountInputType))
                }
            },
            modifier = Modifier.fillMaxWidth().focusRequester(focusRequester),
            label = { Text(stringResource(R.string.Send_Confirmation_Amount) + " ($unit)") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true,
            isError = caution?.isError() == true,
        )
        if (coinRate != null) {
            // Empty or unreadable text counts as zero here.
            val coins = coins(text, amountInputType) ?: BigDecimal.ZERO
            // In COIN mode the fiat value keeps its trailing zeros. For example, 0.5 at a rate of
            // 25000 with fiatDecimal 2 reads "12500.00" followed by the currency code.
            val other = if (amountInputType == AmountInputType.COIN)
                "${coins.multiply(coinRate.value).setScale(fiatDecimal, RoundingMode.DOWN).toPlainString()} ${coinRate.currency.code}"
            else "${coins.stripTrailingZeros().toPlainString()} $coinCode"
            caption_grey(
                text = other,
                modifier = Modifier.padding(top = 4.dp).clickable {
                    // Mode toggles first, then the text is cleared and null reported, so the old
                    // number is never reread in the new unit.
                    onToggleMode()
                    text = ""
                    onValueChange(null)
                }
            )
        }
        caution?.let {
            subhead2_grey(text = it.text, modifier = Modifier.padding(top = 4.dp))
        }
    }
}
