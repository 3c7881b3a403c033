package org.jaltato.wallet.modules.swap.settings

import io.reactivex.Observable
import java.math.BigDecimal

/** The slippage part of a provider's swap settings, in percent. */
interface ISwapSlippageService {
    val defaultSlippage: BigDecimal
    val recommendedSlippages: List<BigDecimal>
    val slippageChangeObservable: Observable<Unit>

    /** Null when the slippage is the default one. */
    fun getInitialSlippage(): BigDecimal?
    fun getSlippageError(): Throwable?
    fun setSlippage(value: BigDecimal)
    fun getUnusualSlippage(): Boolean
}
