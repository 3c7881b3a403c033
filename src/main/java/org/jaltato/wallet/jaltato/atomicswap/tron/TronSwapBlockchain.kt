/*
 * Implements the atomic-swap blockchain interface for Tron by triggering and reading a swap
 * contract. A bail is sent as a contract trigger that carries the scaled amount to the swap
 * contract. Both listeners find the swap by an id built from the swap parameters, then poll the
 * contract's record every four seconds until it shows a deposit, a claim or a refund. On any
 * exception a listener waits ten seconds and calls itself again. Bail and redeem records are
 * stored as Gson JSON bytes.
 */
package org.jaltato.wallet.jaltato.atomicswap.tron

import android.util.Log

import com.google.gson.Gson
import com.google.protobuf.InvalidProtocolBufferException

import io.taldano.atomicswapcore.ISwapBailTxListener
import io.taldano.atomicswapcore.ISwapBlockchain
import io.taldano.atomicswapcore.ISwapRedeemTxListener
import io.taldano.atomicswapcore.model.BailTx
import io.taldano.atomicswapcore.model.PublicKey
import io.taldano.atomicswapcore.model.RedeemTx
import io.taldano.atomicswapcore.toHexString
import io.taldano.tronkit.models.Address
import io.taldano.tronkit.models.TriggerSmartContract
import io.taldano.tronkit.network.TronGridService

import java.math.BigInteger
import java.security.NoSuchAlgorithmException

import kotlinx.coroutines.delay

import org.jaltato.wallet.core.managers.TronKitWrapper
import org.jaltato.wallet.jaltato.atomicswap.tron.contract.SwapsMethod
import org.jaltato.wallet.jaltato.atomicswap.tron.model.TronBailTx
import org.jaltato.wallet.jaltato.atomicswap.tron.model.TronRedeemTx

/**
 * tokenAddress decides whether amounts travel as native call value or as token value, and
 * swapContractAddress is both the trigger target and the address every poll reads.
 */
class TronSwapBlockchain(private val tronKitWrapper: TronKitWrapper,
                         private val tronGridService: TronGridService,
                         private val swapUtils: SwapUtils,
                         private val tokenAddress: Address,
                         private val swapContractAddress: Address) : ISwapBlockchain {

    /**
     * Redeem and refund keys are both the wallet's own raw address with an empty second field, so
     * one identity serves both roles.
     */
    override fun getRedeemPublicKey(): PublicKey {
        return PublicKey(tronKitWrapper.tronKit.address.raw, "")
    }

    override fun getRefundPublicKey(): PublicKey {
        return PublicKey(tronKitWrapper.tronKit.address.raw, "")
    }

    @Throws(InvalidProtocolBufferException::class, NoSuchAlgorithmException::class)
    override suspend fun sendBailTx(
        redeemPKH: ByteArray,
        secretHash: ByteArray,
        refundPKH: ByteArray,
        refundTime: Long,
        amount: String
    ): BailTx {
        // The decimal string is converted by swapUtils into the integer the contract receives.
        val bigIntAmount = swapUtils.scaleUp(amount)
        Log.d("SwapKit", "secretHash ${secretHash.toHexString()}")
        // Both value fields test isNative with opposite results, so exactly one of them carries
        // the amount and the other is null.
        val contract = TriggerSmartContract("", swapContractAddress,
                contractAddress = swapContractAddress,
        callValue = if(swapUtils.isNative(tokenAddress)) bigIntAmount else null,
        callTokenValue = if(!swapUtils.isNative(tokenAddress)) bigIntAmount else null,
        null,
        data = swapUtils.bailSendData(redeemPKH, secretHash, refundTime, bigIntAmount, tokenAddress)
        )

        // The non-null assertion throws before anything is sent if the wrapper has no signer.
        val signer = tronKitWrapper.getSigner()!!
        tronKitWrapper.tronKit.send(contract, signer)
        // The returned bail has an empty txId and zero amount, and only the swapId is meaningful.
        // It is built from the unscaled amount string, in the same argument order
        // setBailTxListener uses, so both compute the same id.
        return TronBailTx(ByteArray(0), false,
                swapUtils.swapId(redeemPKH, refundPKH, tokenAddress, amount, secretHash, refundTime),
                amount = BigInteger.ZERO)
    }

    override suspend fun setBailTxListener(
        listener: ISwapBailTxListener,
        redeemPKH: ByteArray,
        secretHash: ByteArray,
        refundPKH: ByteArray,
        refundTime: Long,
        amount: String

    ) {
        try {
            // The arguments must match those in sendBailTx, or the poll reads a different swap
            // record.
            val swapId = swapUtils.swapId(redeemPKH, refundPKH, tokenAddress, amount, secretHash, refundTime)
            val method = SwapsMethod(swapId)
            delay(4000)
            while (true) {
                // The call data is the method selector followed by the swap id, hex encoded, and
                // it reads the contract's stored swap.
                val response = tronGridService.ethCall(swapContractAddress.hex, (method.methodId + method.id).toHexString())
                Log.v("SwapKit", "call bail ${response.toHexString()}")
                val bailTx = swapUtils.bailResponse(swapId, response)

                // A null amount counts as zero, so polling continues until the contract reports a
                // nonzero deposit, with no attempt limit.
                if ((bailTx.amount ?: BigInteger.ZERO) != BigInteger.ZERO) {
                    //send callback for event handler
                    listener.onBailTransactionSeen(bailTx)
                    break
                }
                delay(4000)

            }
        } catch (e: Exception) {
            Log.e("SwapKit Error", Gson().toJson(e))
            delay(10000)
            // The retry starts over with a fresh swapId and the initial four-second wait.
            setBailTxListener(listener,redeemPKH, secretHash, refundPKH, refundTime, amount)
        }
    }

    override suspend fun sendRedeemTx(
        redeemPKH: ByteArray, redeemPKId: String,
        secret: ByteArray, secretHash: ByteArray,
        refundPKH: ByteArray, refundTime: Long, bailTx: BailTx
    ): RedeemTx {
        // check throws IllegalStateException for a bail not produced by this class.
        check(bailTx is TronBailTx)
        Log.d("SwapKit", "secretHash ${secretHash.toHexString()}")
        // The redeem record is built locally from the bail's swapId and the secret, and no
        // transaction is sent here.
        return TronRedeemTx(ByteArray(0), false, bailTx.swapId, BigInteger.ZERO, secret, true, false)
    }

    override suspend fun sendRefundTx(
        redeemPKH: ByteArray,
        secretHash: ByteArray,
        refundPKH: ByteArray,
        refundPKId: String,
        refundTime: Long,
        bailTx: BailTx
    ): BailTx {
        check(bailTx is TronBailTx)
        // The result is a plain BailTx whose swapId is the hex of refundPKH.
        return BailTx(txId = ByteArray(0), swapId = refundPKH.toHexString())
    }

    override suspend fun setRedeemTxListener(listener: ISwapRedeemTxListener, bailTx: BailTx) {
        check(bailTx is TronBailTx)
        try {
            val method = SwapsMethod(bailTx.swapId)
            delay(4000)
            while (true) {
                val response = tronGridService.ethCall(swapContractAddress.hex, (method.methodId + method.id).toHexString())
                val redeemTx = swapUtils.redeemResponse(bailTx.swapId, response)

                Log.v("SwapKit", "call bail ${response.toHexString()}")

                // Polling stops once the swap is claimed or refunded and not failed. A refund ends
                // the loop without any callback.
                if ((redeemTx.claimed || redeemTx.refunded) && !redeemTx.isFailed) {
                    //send callback for event handler
                    if (!redeemTx.refunded) {
                        listener.onRedeemTransactionSeen(redeemTx)
                    }
                    break
                }
                delay(4000)

            }
        } catch (e: Exception) {
            Log.e("SwapKit Error", Gson().toJson(e))
            delay(10000)
            setRedeemTxListener(listener, bailTx)
        }
    }

    /**
     * Gson writes the object by reflection, and deserializeBailTx reads the same JSON back.
     */
    override fun serializeBailTx(bailTx: BailTx): ByteArray {
        check(bailTx is TronBailTx)
        return Gson().toJson(bailTx).toByteArray()
    }

    override fun deserializeBailTx(data: ByteArray): TronBailTx {
        return Gson().fromJson(data.decodeToString(), TronBailTx::class.java)
    }

    override fun serializeRedeemTx(redeemTx: RedeemTx): ByteArray {
        check(redeemTx is TronRedeemTx)
        return Gson().toJson(redeemTx).toByteArray()
    }

    override fun deserializeRedeemTx(data: ByteArray): TronRedeemTx {
        return Gson().fromJson(data.decodeToString(), TronRedeemTx::class.java)
    }

    /**
     * dayAfterTomorrow doubles the given time while tomorrow returns it unchanged, so 3600 gives
     * 7200 and 3600.
     */
    override fun dayAfterTomorrow(time: Long) = time * 2

    override fun tomorrow(time: Long) = time
}
