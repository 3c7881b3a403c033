/*
 * Holds Unizen swap settings, a slippage percent defaulting to 1 and an optional recipient, plus a
 * Valid or Invalid state.
 */
package org.jaltato.wallet.modules.swap.unizen.settings

import java.math.BigDecimal
import org.jaltato.wallet.entities.Address

object UnizenSwapSettingsModule {
    /** Percent. */
    val defaultSlippage = BigDecimal("1")

    class UnizenSwapSettings(
        var slippage: BigDecimal = defaultSlippage,
        var recipient: Address? = null,
    )

    sealed class State {
        class Valid(val swapSettings: UnizenSwapSettings) : State()
        object Invalid : State()
    }
}
