package org.jaltato.wallet.core.managers

import android.content.SharedPreferences
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.Locale
import org.jaltato.wallet.entities.Currency

/**
 * The fiat currency prices and fiat values are shown in, by its ISO code kept in preferences;
 * USD until another is set.
 */
class CurrencyManager(private val preferences: SharedPreferences) {

    private val baseCurrencySubject = PublishSubject.create<Currency>().toSerialized()

    /** Emits the new base currency each time it is set. */
    val baseCurrencyUpdatedObservable: Observable<Currency>
        get() = baseCurrencySubject

    /** The fiat currencies the app knows (the ones it has icons for), in this order. */
    val currencies: List<Currency>
        get() = CODES.map { currency(it) }

    var baseCurrency: Currency
        get() = currency(preferences.getString(KEY, null) ?: DEFAULT_CODE)
        set(value) {
            preferences.edit().putString(KEY, value.code).apply()
            baseCurrencySubject.onNext(value)
        }

    private fun currency(code: String): Currency {
        val symbol = runCatching { java.util.Currency.getInstance(code).getSymbol(Locale.US) }.getOrDefault(code)
        return Currency(code, symbol)
    }

    private companion object {
        const val KEY = "base_currency_code"
        const val DEFAULT_CODE = "USD"
        val CODES = listOf(
            "USD", "EUR", "GBP", "AUD", "BGN", "BRL", "CAD", "CHF", "CZK", "DKK", "GHS", "HKD",
            "JPY", "KRW", "MXN", "NGN", "PLN", "RUB", "SEK", "THB", "TRY", "UAH", "VND"
        )
    }
}
