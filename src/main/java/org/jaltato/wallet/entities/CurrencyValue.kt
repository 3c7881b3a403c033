/*
 * An exact decimal amount paired with the currency it is in.
 */
package org.jaltato.wallet.entities

import java.math.BigDecimal

data class CurrencyValue(val currency: Currency, val value: BigDecimal)
