package io.taldano.atomicswapcore

import io.taldano.atomicswapcore.model.BailTx
import io.taldano.atomicswapcore.model.PublicKey
import io.taldano.atomicswapcore.model.RedeemTx

/**
 * One coin's chain as the swap kit uses it: this wallet's keys, sending bail, redeem and refund
 * transactions, watching for the other side's bail and redeem, and (de)serializing the
 * transactions for storage.
 */
interface ISwapBlockchain {
    /** Refund time of the responder's bail, from the refund time the initiator asked for. */
    fun tomorrow(time: Long): Long

    /** Refund time of the initiator's bail (later than the responder's). */
    fun dayAfterTomorrow(time: Long): Long

    fun getRedeemPublicKey(): PublicKey

    fun getRefundPublicKey(): PublicKey

    suspend fun sendBailTx(
        redeemPKH: ByteArray,
        secretHash: ByteArray,
        refundPKH: ByteArray,
        refundTime: Long,
        amount: String
    ): BailTx

    /** Suspends until the bail is seen and the listener has been told. */
    suspend fun setBailTxListener(
        listener: ISwapBailTxListener,
        redeemPKH: ByteArray,
        secretHash: ByteArray,
        refundPKH: ByteArray,
        refundTime: Long,
        amount: String
    )

    suspend fun sendRedeemTx(
        redeemPKH: ByteArray,
        redeemPKId: String,
        secret: ByteArray,
        secretHash: ByteArray,
        refundPKH: ByteArray,
        refundTime: Long,
        bailTx: BailTx
    ): RedeemTx

    suspend fun sendRefundTx(
        redeemPKH: ByteArray,
        secretHash: ByteArray,
        refundPKH: ByteArray,
        refundPKId: String,
        refundTime: Long,
        bailTx: BailTx
    ): BailTx

    /** Suspends until the bail is redeemed (the listener is told) or refunded. */
    suspend fun setRedeemTxListener(listener: ISwapRedeemTxListener, bailTx: BailTx)

    fun serializeBailTx(bailTx: BailTx): ByteArray

    fun deserializeBailTx(data: ByteArray): BailTx?

    fun serializeRedeemTx(redeemTx: RedeemTx): ByteArray

    fun deserializeRedeemTx(data: ByteArray): RedeemTx
}
