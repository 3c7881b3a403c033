package io.taldano.atomicswapcore.model

/**
 * A redeem (claim) transaction; it reveals the secret behind the swap's secret hash.
 */
open class RedeemTx(val txHash: ByteArray, val secret: ByteArray)
