/*
 * Bundles reserve confirmations with an epoch-millisecond timestamp that defaults to construction
 * time.
 */
package org.jaltato.wallet.jaltato.models

import org.jaltato.wallet.jaltato.exchanger.tab.model.ConfirmReserves

data class VerifyReserve(
    val reserves: List<ConfirmReserves>,
    val timestamp: Long = System.currentTimeMillis()
)
