package org.jaltato.wallet.core.managers

import android.content.SharedPreferences
import java.util.Locale
import org.jaltato.wallet.entities.Currency

/**
 * The fiat currency prices and fiat values are shown in, by its ISO code kept in preferences;
 * USD until another is set.
 */
class CurrencyManager(private val preferences: SharedPreferences) {

    val baseCurrency: Currency
        get() {
            val code = preferences.getString(KEY, null) ?: DEFAULT_CODE
            val symbol = runCatching { java.util.Currency.getInstance(code).getSymbol(Locale.US) }.getOrDefault(code)
            return Currency(code, symbol)
        }

    private companion object {
        const val KEY = "base_currency_code"
        const val DEFAULT_CODE = "USD"
    }
}
