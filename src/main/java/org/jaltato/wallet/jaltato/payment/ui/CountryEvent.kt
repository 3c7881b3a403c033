/*
 * Country-picker events: Init carries no argument, Select holds a FlagObj, Search holds query
 * text, and Done carries no data.
 */
package org.jaltato.wallet.jaltato.payment.ui

import org.jaltato.wallet.jaltato.payment.models.FlagObj

sealed class CountryEvent {
    object Init : CountryEvent()
    data class Select(val item: FlagObj) : CountryEvent()
    data class Search(val search: String) : CountryEvent()
    object Done : CountryEvent()
}
