/*
 * Keeps a BigDecimal together with a text form of the value and formats it for display using US
 * symbols, so the decimal separator is always a dot. Each constructor sets both fields. The String
 * constructor falls back to zero for text it does not accept but still keeps the raw text. The
 * display methods pick a pattern by magnitude, and most of them show negatives as "0".
 */
package org.jaltato.wallet.jaltato.entities

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class NumberWrapper {
    companion object {
        val ZERO = NumberWrapper("0")
    }

    private val symbols = DecimalFormatSymbols(Locale.US)
    private var number: BigDecimal
    private var string: String

    constructor(input: Double?) {
        // Goes through the Double's string form, so 0.1 becomes exactly 0.1; null becomes 0.0.
        number = BigDecimal("${input ?: 0.0}")
        string = "${input ?: 0.0}"
    }

    constructor(input: String?) {
        // Accepts text starting with a digit, such as "5", "5." or "5.25"; regexNo0 accepts text
        // ending with one, such as ".5".
        val regexInteger = "\\d+[.]?\\d*".toRegex()
        val regexNo0 = "\\d*[.]?\\d+".toRegex()
        number = if (!input.isNullOrEmpty()) {
            // Text such as "-1" or "1e3" matches neither pattern and yields zero, while string
            // still keeps "-1".
            if (regexInteger.matches(input) || regexNo0.matches(input)) {
                // "2.50" is stored as 2.5.
                BigDecimal(input).stripTrailingZeros()
            } else {
                BigDecimal.ZERO
            }
        } else {
            BigDecimal.ZERO
        }
        // Stays the raw input even when number fell back to zero.
        string = input ?: "0.0"
    }

    constructor(input: BigDecimal?) {
        number = input?.stripTrailingZeros() ?: BigDecimal.ZERO
        // Prints up to 15 decimals, so 0.5 gives "0.5".
        string = DecimalFormat("0.###############", symbols).format(number)
    }

    fun decimal() = number
    fun double() = number.toDouble()

    // Negative values are shown as "0"
    fun stringAbs() = if (string.firstOrNull() == '-') "0" else string

    fun string() = string
    fun string(
        input: String
    ) {
        // Unlike the constructor, this throws NumberFormatException on non-numeric text.
        number = BigDecimal(input)
        string = input
    }


    fun displayAll(): String {
        val decimalFormat = DecimalFormat("#.###############", symbols)
        return if (number < BigDecimal.ZERO) "0" else decimalFormat.format(number)
    }

    fun displayRange(): String {
        val decimalFormatSymbol2 = DecimalFormat("#", symbols)
        val decimalFormatSymbol8 = DecimalFormat("#.###############", symbols)
        // Above 100 only whole digits remain, with half-even rounding: 250.7 gives "251".
        return if (number < BigDecimal.ZERO) "0"
        else if (number > BigDecimal.valueOf(100)) decimalFormatSymbol2.format(number)
        else decimalFormatSymbol8.format(number)
    }

    fun displayRound(): String {
        // Thresholds are strict, so 12.34567 takes "0.###" and gives "12.346", while exactly 10
        // takes "0.####".
        val pattern = if (number > BigDecimal.valueOf(10000)) "#"
        else if (number > BigDecimal.valueOf(1000)) "0.#"
        else if (number > BigDecimal.valueOf(100)) "0.##"
        else if (number > BigDecimal.valueOf(10)) "0.###"
        else if (number > BigDecimal.valueOf(1)) "0.####"
        else if (number > BigDecimal.valueOf(0.1)) "0.#####"
        else if (number > BigDecimal.valueOf(0.01)) "0.######"
        else if (number > BigDecimal.valueOf(0.001)) "0.#######"
        else "0.########"
        val decimalFormat = DecimalFormat(pattern, symbols)
        // Negatives reach the last pattern but are replaced by "0".
        return if (number < BigDecimal.ZERO) "0" else decimalFormat.format(number)
    }

    fun displayRoundEarn(): String {
        // Negatives are formatted here; they fall below every threshold, so -250 takes
        // "#.########" and prints "-250".
        val decimalFormatPattern = if (number > BigDecimal.valueOf(10000)) "#"
        else if (number > BigDecimal.valueOf(1000)) "#.#"
        else if (number > BigDecimal.valueOf(100)) "#.##"
        else if (number > BigDecimal.valueOf(10)) "#.###"
        else if (number > BigDecimal.valueOf(1)) "#.####"
        else if (number > BigDecimal.valueOf(0.1)) "#.#####"
        else if (number > BigDecimal.valueOf(0.01)) "#.######"
        else if (number > BigDecimal.valueOf(0.001)) "#.#######"
        else "#.########"
        val decimalFormat = DecimalFormat(decimalFormatPattern, symbols)
        return decimalFormat.format(number)
    }

    fun displayFiatEarn(symbol: String): String {
        val decimalFormat = DecimalFormat("#.##", symbols)
        return symbol + when {
            // compareTo ignores scale, so 0.000 also gives "0.00"; "$" with 3.5 gives "$3.5".
            number.compareTo(BigDecimal.ZERO) == 0 -> "0.00"
            number < BigDecimal.ZERO -> decimalFormat.format(number)
            else -> decimalFormat.format(number)
        }
    }

    fun displayFiat(): String {
        val decimalFormat = DecimalFormat("0.##", symbols)
        // Zero and negatives give "0.00"; 3.456 gives "3.46".
        return if (number <= BigDecimal.ZERO) "0.00" else decimalFormat.format(number)
    }

    fun percent(): String {
        val decimalFormat = DecimalFormat("#.#", symbols)
        // One decimal place: 12.34 gives "12.3%".
        return if (number <= BigDecimal.ZERO) "0%" else decimalFormat.format(number) + "%"
    }
}
