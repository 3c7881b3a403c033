package io.taldano.atomicswapcore.model

import java.math.BigDecimal

/**
 * Fee figures of the two coins of a swap, as their swap blockchain creators give them.
 */
data class AtomicSwapFee(
    val feeInSafeInitiator: BigDecimal,
    val feeInSafeResponder: BigDecimal,
    val coefficientFeeInitiator: BigDecimal,
    val coefficientFeeResponder: BigDecimal
)
