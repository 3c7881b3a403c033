package org.jaltato.wallet.entities

import io.taldano.marketkit.models.Token
import java.math.BigDecimal

/**
 * An amount that a transaction moves. decimalValue is the amount in whole coins, negative when it
 * leaves the wallet.
 */
sealed class TransactionValue {
    abstract val decimalValue: BigDecimal?

    data class CoinValue(val token: Token, val value: BigDecimal) : TransactionValue() {
        override val decimalValue: BigDecimal
            get() = value
    }
}
