/*
 * Currency-picker events: unlike CountryEvent, Init takes a country id that may be null, and
 * choosing an item uses Currency rather than Select.
 */
package org.jaltato.wallet.jaltato.payment.ui

import org.jaltato.wallet.jaltato.payment.models.FlagObj

sealed class CurrencyEvent {
    data class Init(val countryId: Int?) : CurrencyEvent()
    data class Currency(val item: FlagObj) : CurrencyEvent()
    data class Search(val search: String) : CurrencyEvent()
    object Done : CurrencyEvent()
}
