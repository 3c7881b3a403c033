/*
 * Encodes and decodes call data for an EVM atomic-swap contract and converts token amounts between
 * decimal strings and integer base units using the token's decimals. swapId hashes the swap terms
 * with SHA-256. bailSendData, redeemSendData and refundSendData build call data as a method id
 * followed by 32-byte words. bailResponse and redeemResponse decode eight ABI words of swap state
 * into transaction models. The only state is decimals, fixed at construction.
 */
package org.jaltato.wallet.jaltato.atomicswap.evm

import android.util.Log
import io.taldano.core.toHexString
import io.taldano.ethereumkit.contracts.ContractMethodHelper
import io.taldano.ethereumkit.core.toByteArray
import io.taldano.ethereumkit.models.Address
import java.math.BigDecimal
import java.math.BigInteger
import java.security.MessageDigest
import kotlin.math.max
import org.jaltato.wallet.jaltato.atomicswap.evm.contract.ClaimSwapMethod
import org.jaltato.wallet.jaltato.atomicswap.evm.contract.InitiateNewSwapMethod
import org.jaltato.wallet.jaltato.atomicswap.evm.contract.RefundSwapMethod
import org.jaltato.wallet.jaltato.atomicswap.evm.model.EthereumBailTx
import org.jaltato.wallet.jaltato.atomicswap.evm.model.EthereumRedeemTx

class SwapUtils(
    private val decimals: Int,
) {

    /**
     * Shifts the point left by decimals and drops trailing zeros, e.g. with 6 decimals "1500000"
     * becomes 1.5.
     */
    fun scaleDown(amount: String): BigDecimal {
        return BigDecimal(amount).movePointLeft(decimals).stripTrailingZeros()
    }

    /**
     * Shifts right by decimals and truncates any remaining fraction, e.g. with 2 decimals "1.239"
     * gives 123; a non-numeric string throws NumberFormatException.
     */
    fun scaleUp(amount: String): BigInteger {
        return BigDecimal(amount).movePointRight(decimals).toBigInteger()
    }

    private fun bigIntegerToBoolean(value: BigInteger): Boolean {
        return value != BigInteger.ZERO
    }

    /**
     * Left-pads with zeros to 32 bytes, e.g. a 20-byte address gets 12 leading zeros; input of 32
     * bytes or more is returned unchanged.
     */
    private fun pad(data: ByteArray): ByteArray {
        return ByteArray(max(0, 32 - data.size)) + data
    }

    // Drops the leading sign byte that BigInteger.toByteArray adds for positive values
    private fun unsignedBigIntergerToByteArray(bi: BigInteger): ByteArray {
        var ba = bi.toByteArray()
        // For zero, toByteArray gives a single zero byte, so the result is empty and pad later
        // turns it into 32 zero bytes; 255 gives 00 FF and becomes FF.
        if (ba.isNotEmpty() && ba[0] == 0.toByte()) {
            val modified = ByteArray(ba.size - 1)
            for (i in 0 until ba.size - 1) modified[i] = ba[i + 1]
            ba = modified
        }
        return ba
    }

    fun swapId(
        redeemPKH: ByteArray,
        refundPKH: ByteArray,
        tokenAddress: Address,
        amount: String,
        secretHash: ByteArray,
        refundTime: Long
    ): ByteArray {
        // The inputs are logged as hex in the same order they are concatenated into the hash.
        Log.d("SwapKit", "swapId1: ${refundPKH.toHexString()}")
        Log.d("SwapKit", "swapId2: ${redeemPKH.toHexString()}")
        Log.d("SwapKit", "swapId3: ${tokenAddress.hex}")
        Log.d("SwapKit", "swapId4: ${pad(scaleUp(amount).toByteArray()).toHexString()}")
        Log.d("SwapKit", "swapId5: ${secretHash.toHexString()}")
        Log.d("SwapKit", "swapId6: ${refundTime.toByteArray().toHexString()}")
        val hasher = MessageDigest.getInstance("SHA-256")
        // Order and padding are part of the id: refund PKH, redeem PKH, the 20-byte token address,
        // the padded scaled amount, the secret hash and the padded refund time, so changing any of
        // them changes the 32-byte digest.
        val res = hasher.digest(
            refundPKH + redeemPKH + tokenAddress.raw +
                    pad(scaleUp(amount).toByteArray()) +
                    secretHash + pad(refundTime.toByteArray())
        )
        Log.d("SwapKit", "swapId:: ${res.toHexString()}")
        return res
    }

    fun bailResponse(swapId: ByteArray, inputArguments: ByteArray): EthereumBailTx {
        // Decodes eight words: three addresses, then amount, payout, reward and two flags where
        // any nonzero value counts as true.
        val swapInfo: List<Any> = ContractMethodHelper.decodeABI(
            inputArguments,
            listOf(
                Address::class,
                Address::class,
                Address::class,
                BigInteger::class,
                BigInteger::class,
                BigInteger::class,
                BigInteger::class,
                BigInteger::class
            )
        )

        val methodID = byteArrayOf(0x11.toByte(), 0x22.toByte(), 0x33.toByte(), 0x44.toByte())
        // Always false here, whatever the decoded data.
        val started = false
        val initiator = swapInfo[0] as Address
        val redeemer = swapInfo[1] as Address
        val tokenContract = swapInfo[2] as Address
        val amount = swapInfo[3] as BigInteger
        val payout = swapInfo[4] as BigInteger
        val reward = pad(unsignedBigIntergerToByteArray(swapInfo[5] as BigInteger))
        val rewardInEth = bigIntegerToBoolean(swapInfo[6] as BigInteger)
        val payoutInEth = bigIntegerToBoolean(swapInfo[7] as BigInteger)

        return EthereumBailTx(
            methodID, started, swapId, initiator, redeemer, tokenContract,
            amount, payout, reward, rewardInEth, payoutInEth
        )
    }

    fun bailSendData(
        redeemPKH: ByteArray,
        secretHash: ByteArray,
        refundTime: Long,
        amount: BigInteger,
        tokenAddress: Address
    ): ByteArray {
        // Produces the method id followed by five words: redeem PKH, secret hash, refund time,
        // token address and amount. secretHash is appended unpadded, so it must already be 32
        // bytes to keep later words aligned. E.g. refundTime 3600 encodes as 30 zero bytes then 0E
        // 10.
        return InitiateNewSwapMethod(Address(redeemPKH), secretHash, BigInteger.valueOf(refundTime), tokenAddress, amount).methodId +
                pad(redeemPKH) +
                secretHash +
                pad(unsignedBigIntergerToByteArray(BigInteger.valueOf(refundTime))) +
                pad(tokenAddress.raw) +
                pad(unsignedBigIntergerToByteArray(amount))
    }

    fun redeemResponse(swapId: ByteArray, inputArguments: ByteArray): EthereumRedeemTx {
        val swapInfo: List<Any> = ContractMethodHelper.decodeABI(
            inputArguments,
            listOf(
                Address::class,
                Address::class,
                Address::class,
                BigInteger::class,
                BigInteger::class,
                BigInteger::class,
                BigInteger::class,
                BigInteger::class
            )
        )
        val payout = swapInfo[3] as BigInteger
        val payoutInEth = bigIntegerToBoolean(swapInfo[7] as BigInteger)
        val rewardInEth = bigIntegerToBoolean(swapInfo[6] as BigInteger)

        val methodID = byteArrayOf(0x44.toByte(), 0x33.toByte(), 0x22.toByte(), 0x11.toByte())
        // The swap counts as redeemed when the fourth decoded word is zero.
        val redeemed = payout == BigInteger.ZERO
        val reward = pad(unsignedBigIntergerToByteArray(swapInfo[5] as BigInteger))

        return EthereumRedeemTx(
            methodID, redeemed, swapId,
            payout, reward, payoutInEth, rewardInEth
        )
    }

    fun redeemSendData(swapId: ByteArray, secret: ByteArray): ByteArray {
        val method = ClaimSwapMethod(swapId, secret)
        // swapId and secret are appended raw, so each must be 32 bytes to form one ABI word.
        return method.methodId + swapId + secret
    }

    fun refundSendData(swapId: ByteArray): ByteArray {
        val method = RefundSwapMethod(swapId)
        return method.methodId + swapId
    }

    /**
     * Compared by Address equality, so only the all-zero address returns true.
     */
    fun isNative(tokenAddress: Address) =
            tokenAddress == Address("0000000000000000000000000000000000000000")

}
