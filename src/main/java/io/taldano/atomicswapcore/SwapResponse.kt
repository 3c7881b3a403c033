package io.taldano.atomicswapcore

/**
 * What the responder sends back: the refund times of both bails, its redeem key (on the initiator
 * coin's chain), its refund key (on the responder coin's chain) and the amount it will bail.
 */
class SwapResponse(
    val id: String,
    val initiatorRefundTime: Long,
    val responderRefundTime: Long,
    val responderRedeemPKH: ByteArray,
    val responderRefundPKH: ByteArray,
    val responderRedeemPKId: String,
    val responderRefundPKId: String,
    val responderAmount: String
)
