package org.jaltato.wallet.core

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Formats fiat amounts for display.
 */
class NumberFormatter {

    /**
     * The decimals that show [value] with two significant digits, but never fewer than 2 nor more
     * than 8: 2 for 1234.5 or 1.5, 3 for 0.0123, 5 for 0.000456.
     */
    fun getSignificantDecimalFiat(value: BigDecimal): Int {
        val abs = value.abs()
        if (abs.signum() == 0 || abs >= BigDecimal.ONE) return MIN_DECIMALS
        // For a value below 1, scale - precision is the count of zeros after the decimal point.
        val stripped = abs.stripTrailingZeros()
        return (stripped.scale() - stripped.precision() + 2).coerceIn(MIN_DECIMALS, MAX_DECIMALS)
    }

    /**
     * [symbol] in front of [value] rounded half-even to [maximumFractionDigits], trailing zeros
     * dropped down to [minimumFractionDigits]: "$1234.50", "$0.0123".
     */
    fun formatFiat(value: BigDecimal, symbol: String, minimumFractionDigits: Int, maximumFractionDigits: Int): String {
        val maxDigits = maxOf(minimumFractionDigits, maximumFractionDigits)
        var rounded = value.setScale(maxDigits, RoundingMode.HALF_EVEN).stripTrailingZeros()
        if (rounded.scale() < minimumFractionDigits) rounded = rounded.setScale(minimumFractionDigits)
        return symbol + rounded.toPlainString()
    }

    private companion object {
        const val MIN_DECIMALS = 2
        const val MAX_DECIMALS = 8
    }
}
