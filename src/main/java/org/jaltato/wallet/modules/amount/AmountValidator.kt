package org.jaltato.wallet.modules.amount

import java.math.BigDecimal
import org.jaltato.wallet.R
import org.jaltato.wallet.core.HSCaution
import org.jaltato.wallet.core.providers.Translator

/**
 * Checks a send amount against the spendable balance and the chain's minimum.
 */
class AmountValidator {

    /**
     * Null when [amount] is unset, zero, or within [availableBalance] and not below
     * [minimumSendAmount]; otherwise the error to show.
     */
    fun validate(
        amount: BigDecimal?,
        coinCode: String,
        availableBalance: BigDecimal,
        minimumSendAmount: BigDecimal? = null,
    ): HSCaution? {
        if (amount == null || amount.signum() == 0) return null

        if (amount > availableBalance) {
            return HSCaution(Translator.getString(R.string.insufficient_balance_of, coinCode))
        }
        if (minimumSendAmount != null && amount < minimumSendAmount) {
            return HSCaution(
                Translator.getString(
                    R.string.input_amount_is_less_than_the_minimum_payment,
                    "${minimumSendAmount.stripTrailingZeros().toPlainString()} $coinCode"
                )
            )
        }
        return null
    }
}
