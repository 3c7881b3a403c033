/*
 * Mutable WowMax swap settings: slippage in percent, 1 by default, and an optional recipient
 * address.
 */
package org.jaltato.wallet.modules.swap.wowmax.settings

import java.math.BigDecimal
import org.jaltato.wallet.entities.Address

object WowMaxSwapSettingsModule {
    /** Percent. */
    val defaultSlippage = BigDecimal("1")

    class WowMaxSwapSettings(
        var slippage: BigDecimal = defaultSlippage,
        var recipient: Address? = null,
    )
}
