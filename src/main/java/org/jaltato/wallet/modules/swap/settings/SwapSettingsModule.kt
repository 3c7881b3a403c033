/*
 * Errors a swap settings screen can report. An invalid slippage carries which bound it broke and
 * the value of that bound.
 */
package org.jaltato.wallet.modules.swap.settings

import java.math.BigDecimal

object SwapSettingsModule {

    /** Which bound a slippage broke, with that bound. */
    sealed class InvalidSlippageType {
        class Lower(val min: BigDecimal) : InvalidSlippageType()
        class Higher(val max: BigDecimal) : InvalidSlippageType()
    }

    sealed class SwapSettingsError : Exception() {
        object InvalidAddress : SwapSettingsError()
        object ZeroSlippage : SwapSettingsError()
        class InvalidSlippage(val invalidSlippageType: InvalidSlippageType) : SwapSettingsError()
    }
}
