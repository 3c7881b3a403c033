/*
 * Converts decimal amount strings to and from token base units using one fixed decimals count. It
 * hashes swap parameters into swap ids, builds contract call payloads as a method id followed by
 * 32-byte words, and decodes an eight-word swap record into TronBailTx or TronRedeemTx. The
 * decimals count is the only state. swapId reads it through scaleUp, so ids built with a different
 * count differ.
 */
package org.jaltato.wallet.jaltato.atomicswap.tron

import android.util.Log
import io.taldano.core.toHexString
import io.taldano.tronkit.contracts.ContractMethodHelper
import io.taldano.tronkit.models.Address
import io.taldano.tronkit.toByteArray
import org.jaltato.wallet.jaltato.atomicswap.tron.contract.ClaimSwapMethod
import org.jaltato.wallet.jaltato.atomicswap.tron.contract.InitiateNewSwapMethod
import org.jaltato.wallet.jaltato.atomicswap.tron.contract.RefundSwapMethod
import org.jaltato.wallet.jaltato.atomicswap.tron.model.TronBailTx
import org.jaltato.wallet.jaltato.atomicswap.tron.model.TronRedeemTx
import java.math.BigDecimal
import java.math.BigInteger
import java.security.MessageDigest

class SwapUtils(private val decimals: Int) {

    /**
     * With decimals 6, "1500000" becomes 1.5. stripTrailingZeros can leave a negative scale:
     * "10000000" becomes 1E+1.
     */
    fun scaleDown(amount: String): BigDecimal = amount.toBigDecimal().movePointLeft(decimals).stripTrailingZeros()

    /**
     * Reverses scaleDown: with decimals 6, "1.5" becomes 1500000. toBigInteger drops any digits
     * past the decimals places, so "0.0000015" gives 1.
     */
    fun scaleUp(amount: String): BigInteger {
        val bigDecimalAmount = amount.toBigDecimal()
        return bigDecimalAmount.movePointRight(decimals).toBigInteger()
    }

    /**
     * Any nonzero word reads as true, which is how the refunded and claimed words are interpreted.
     */
    private fun bigIntegerToBoolean(value: BigInteger): Boolean = value != BigInteger.ZERO

    /**
     * Prepends zero bytes up to 32, so a 20-byte address gets 12 zeros in front. Input of 32 bytes
     * or more comes back with its length unchanged.
     */
    private fun pad(data: ByteArray): ByteArray {
        val pad = ByteArray(maxOf(0, 32 - data.size))
        return pad + data
    }

    /**
     * toByteArray is two's complement, so a positive value whose top bit is set carries an extra
     * 0x00 byte; 255 encodes as 00 FF and comes back as FF. Zero encodes as a single 00 byte and
     * comes back empty, which pad turns into 32 zeros.
     */
    private fun unsignedBigIntergerToByteArray(bigInteger: BigInteger): ByteArray {
        // removing the leading zero byte
        var bytes = bigInteger.toByteArray()

        if (bytes.isNotEmpty() && bytes[0].toInt() == 0) {
            bytes = bytes.copyOfRange(1, bytes.size)
        }

        return bytes
    }

    /**
     * Applies SHA-256 to refundPKH, redeemPKH, the raw token address, the padded scaled amount,
     * secretHash and the padded refund time, in that order. Each input is also written to the
     * debug log.
     */
    fun swapId(redeemPKH: ByteArray, refundPKH: ByteArray, tokenAddress: Address, amount: String, secretHash: ByteArray, refundTime: Long): ByteArray {
        Log.d("SwapKit", "swapId1: ${refundPKH.toHexString()}")
        Log.d("SwapKit", "swapId2: ${redeemPKH.toHexString()}")
        Log.d("SwapKit", "swapId3: $tokenAddress")
        Log.d("SwapKit", "swapId4: ${pad(scaleUp(amount).toByteArray()).toHexString()}")
        Log.d("SwapKit", "swapId5: ${secretHash.toHexString()}")
        Log.d("SwapKit", "swapId6: ${refundTime.toByteArray().toHexString()}")

        val digest = MessageDigest.getInstance("SHA-256")
        val swapId = digest.digest(refundPKH + redeemPKH + tokenAddress.raw + pad(scaleUp(amount).toByteArray()) + secretHash + pad(refundTime.toByteArray()))
        Log.d("SwapKit", "swapId:: ${swapId.toHexString()}")
        return swapId
    }

    /**
     * Reads words in this order: recipient, sender, token, amount, expiration, hash lock,
     * refunded, claimed. Every cast depends on that order. isFailed is always false here, and
     * txHash is a constant four bytes.
     */
    fun bailResponse(swapId: ByteArray, inputArguments: ByteArray): TronBailTx {
        val result = ContractMethodHelper.decodeABI(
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

        // The hash lock arrives as a number, which loses its leading zero bytes. Stripping the
        // sign byte and padding back to 32 bytes restores the original bytes.
        return TronBailTx(
            txHash = byteArrayOf(0x11, 0x22, 0x33, 0x44),
            isFailed = false,
            swapId = swapId,
            recipient = result[0] as Address,
            sender = result[1] as Address,
            tokenAddress = result[2] as Address,
            amount = result[3] as BigInteger,
            expiration = result[4] as BigInteger,
            hashLock = pad(unsignedBigIntergerToByteArray(result[5] as BigInteger)),
            refunded = bigIntegerToBoolean(result[6] as BigInteger),
            claimed = bigIntegerToBoolean(result[7] as BigInteger)
        )
    }

    /**
     * The method object only supplies methodId; the arguments are laid out by hand as redeem key
     * hash, secret hash, refund time, token and amount. Every argument except secretHash is
     * padded, so the words align only when secretHash is 32 bytes. The result is hex text, whereas
     * the other payload builders return bytes.
     */
    fun bailSendData(redeemPKH: ByteArray, secretHash: ByteArray, refundTime: Long, amount: BigInteger, tokenAddress: Address): String {

        return (InitiateNewSwapMethod(
            Address(redeemPKH),
            secretHash,
            BigInteger.valueOf(refundTime),
            tokenAddress,
            amount
        ).methodId + pad(redeemPKH) + secretHash +
                pad(unsignedBigIntergerToByteArray(BigInteger.valueOf(refundTime))) + pad(tokenAddress.raw) +
                pad(unsignedBigIntergerToByteArray(amount))).toHexString()
    }

    /**
     * Same layout as bailResponse. A zero amount marks the result failed, and the secret comes
     * from the sixth word with its sign byte removed, left-padded back to 32 bytes.
     */
    fun redeemResponse(swapId: ByteArray, inputArguments: ByteArray): TronRedeemTx {
        val result = ContractMethodHelper.decodeABI(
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
        val amount = result[3] as BigInteger
        val refunded = bigIntegerToBoolean(result[6] as BigInteger)
        val claimed = bigIntegerToBoolean(result[7] as BigInteger)

        return TronRedeemTx(
            txHash = byteArrayOf(0x44, 0x33, 0x22, 0x11),
            isFailed = amount == BigInteger.ZERO,
            swapId = swapId,
            amount = amount,
            secret = pad(unsignedBigIntergerToByteArray(result[5] as BigInteger)),
            claimed = claimed,
            refunded = refunded
        )
    }

    /**
     * Both swapId and secret are appended unpadded, so the call data aligns only when each is 32
     * bytes.
     */
    fun redeemSendData(swapId: ByteArray, secret: ByteArray): ByteArray =
        ClaimSwapMethod(swapId, secret).methodId + swapId + secret

    /**
     * A refund needs only the swap id after the method id.
     */
    fun refundSendData(swapId: ByteArray): ByteArray =
        RefundSwapMethod(swapId).methodId + swapId

    /**
     * Returns true only when the hex form equals forty zero digits exactly. The check therefore
     * depends on the string format Address.hex produces.
     */
    fun isNative(tokenAddress: Address): Boolean =
        tokenAddress.hex == "0000000000000000000000000000000000000000"
}
