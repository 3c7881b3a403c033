/*
 * Immutable record of a confirmation flag and a confirmed amount for an id, with optional params.
 */
package org.jaltato.wallet.jaltato.exchanger.tab.model

import java.math.BigDecimal

class ConfirmReserves(
        val id: String,
        val isConfirmed: Boolean,
        val exchangerConfirmedAmount: BigDecimal,
        val params: String? = null
)
