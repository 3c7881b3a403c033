package io.taldano.atomicswapcore

/**
 * What the initiator sends: the two coins and amounts, the hash of its secret, its redeem key hash
 * (on the responder coin's chain), its refund key hash (on its own coin's chain) and the refund
 * time it asks for.
 */
data class SwapRequest(
    val id: String,
    val initiatorCoinCode: String,
    val responderCoinCode: String,
    val initiatorAmount: String,
    val responderAmount: String,
    val secretHash: ByteArray,
    val initiatorRedeemPKH: ByteArray,
    val initiatorRefundPKH: ByteArray,
    val initiatorRefundTime: Long
)
