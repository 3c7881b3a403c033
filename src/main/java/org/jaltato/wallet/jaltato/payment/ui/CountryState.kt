/*
 * Immutable country-picker state; its defaults are an empty list, a default FlagObj selection and
 * blank search.
 */
package org.jaltato.wallet.jaltato.payment.ui

import org.jaltato.wallet.jaltato.payment.models.FlagObj

data class CountryState(
    val items: List<FlagObj> = emptyList(),
    val select: FlagObj = FlagObj(),
    val search: String = "",
)
