package io.taldano.atomicswapcore.model

/**
 * A swap response in its wire form together with the fees of the two coins.
 */
data class AtomicSwapResponse(val swapResponseStr: String, val fee: AtomicSwapFee)
