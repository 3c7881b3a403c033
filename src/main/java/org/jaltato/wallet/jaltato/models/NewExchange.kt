/*
 * Holds one exchange request's inputs; slippage defaults to 0.5, and timestamp defaults to the
 * clock time at construction, so each instance stamps itself.
 */
package org.jaltato.wallet.jaltato.models

import java.math.BigDecimal

class NewExchange (
        val amount1: BigDecimal?,
        val amount2: BigDecimal?,
        val clientWalletAddress: String?,
        val exchangerSettingsId: Long,
        val paymentMethodId: Int?,
        val clientSlippage: BigDecimal = BigDecimal(0.5),
        val timestamp: Long = System.currentTimeMillis(),
        val params: String? = null

        ) {


}
