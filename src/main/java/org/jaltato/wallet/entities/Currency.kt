package org.jaltato.wallet.entities

/**
 * A fiat currency: code is its ISO code ("USD"), symbol what amounts are shown with ("$").
 */
data class Currency(
    val code: String,
    val symbol: String
)
