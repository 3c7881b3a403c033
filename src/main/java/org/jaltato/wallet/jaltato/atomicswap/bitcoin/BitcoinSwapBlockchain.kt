/*
 * Implements the atomic swap core's blockchain interface over a bitcoin-like ledger kit, moving
 * each blocking kit call onto the IO dispatcher. One side sends the bail to a safe address that
 * both sides compute alike, and the other side's bail watcher polls that address until a large
 * enough deposit shows up. The redeem then empties the safe with the secret in its memo, and the
 * redeem watcher reads the secret back from that memo. Bail and redeem records are stored as Gson
 * JSON in UTF-8.
 */
package org.jaltato.wallet.jaltato.atomicswap.bitcoin

import android.util.Log
import com.google.gson.Gson
import io.taldano.atomicswapcore.ISwapBailTxListener
import io.taldano.atomicswapcore.ISwapBlockchain
import io.taldano.atomicswapcore.ISwapRedeemTxListener
import io.taldano.atomicswapcore.hexToByteArray
import io.taldano.atomicswapcore.model.BailTx
import io.taldano.atomicswapcore.model.PublicKey
import io.taldano.atomicswapcore.model.RedeemTx
import io.taldano.atomicswapcore.toHexString
import java.math.BigDecimal
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.jaltato.wallet.core.adapters.BitcoinLedgerKit
import org.jaltato.wallet.jaltato.atomicswap.bitcoin.model.BitcoinRedeemTx

/**
 * A bitcoin-like chain on the ledger. A key hash is the wallet's receive address in UTF-8. A bail
 * is a send to the swap's safe: an address derived from both key hashes, the secret hash and the
 * refund time, so both sides find the same one. A redeem sends the safe's balance (less the fee)
 * to the redeem address with the secret in its memo; a refund sends it to the refund address.
 * Watching polls the safe's ledger transactions. A BailTx's address is the safe's address.
 * Transaction hashes are kept byte-reversed, as bitcoin hashes are shown reversed.
 */
class BitcoinSwapBlockchain(
    private val kit: BitcoinLedgerKit,
    private val feeRate: () -> Int,
) : ISwapBlockchain {

    private val gson = Gson()

    override fun tomorrow(time: Long): Long = time

    override fun dayAfterTomorrow(time: Long): Long = 2 * time

    /**
     * Both keys carry the same receive address bytes, so this side's redeem and refund key hashes
     * are equal.
     */
    override fun getRedeemPublicKey(): PublicKey =
        PublicKey(kit.receiveAddress.toByteArray(Charsets.UTF_8), "")

    override fun getRefundPublicKey(): PublicKey =
        PublicKey(kit.receiveAddress.toByteArray(Charsets.UTF_8), "")

    override suspend fun sendBailTx(
        redeemPKH: ByteArray,
        secretHash: ByteArray,
        refundPKH: ByteArray,
        refundTime: Long,
        amount: String
    ): BailTx = withContext(Dispatchers.IO) {
        // Both parties must pass identical key hashes, secret hash and refund time, or they derive
        // different safes and the watcher never sees this bail.
        val safe = safeAddress(redeemPKH, secretHash, refundPKH, refundTime)
        val fee = kit.fee(feeRate())
        Log.d(TAG, "bail $amount to $safe, secretHash ${secretHash.toHexString()}")
        // A non-numeric amount throws NumberFormatException here, after the fee lookup but before
        // anything is sent.
        val hash = kit.send(kit.receiveAddress, safe, BigDecimal(amount), fee, null)
        BailTx(ledgerHashBytes(hash), safe)
    }

    override suspend fun setBailTxListener(
        listener: ISwapBailTxListener,
        redeemPKH: ByteArray,
        secretHash: ByteArray,
        refundPKH: ByteArray,
        refundTime: Long,
        amount: String
    ) {
        val safe = safeAddress(redeemPKH, secretHash, refundPKH, refundTime)
        val expected = BigDecimal(amount)
        // The loop has no limit: it ends once a matching deposit is reported, or when the
        // coroutine is cancelled and a delay throws.
        while (true) {
            try {
                val bail = withContext(Dispatchers.IO) { kit.transactions(safe) }
                    .firstOrNull { it.to == safe && it.amount >= expected }
                if (bail != null) {
                    listener.onBailTransactionSeen(BailTx(ledgerHashBytes(bail.hash), safe))
                    return
                }
                delay(POLL_MILLIS)
            } catch (error: Exception) {
                Log.e(TAG, "bail watch of $safe failed", error)
                // Errors are logged and retried after a longer pause; they are never passed to the
                // listener.
                delay(RETRY_MILLIS)
            }
        }
    }

    override suspend fun sendRedeemTx(
        redeemPKH: ByteArray,
        redeemPKId: String,
        secret: ByteArray,
        secretHash: ByteArray,
        refundPKH: ByteArray,
        refundTime: Long,
        bailTx: BailTx
    ): RedeemTx = withContext(Dispatchers.IO) {
        // This check runs before any send, so a wrong secret throws IllegalArgumentException and
        // leaves the safe untouched.
        require(sha256(secret).contentEquals(secretHash)) { "The secret does not match the secret hash" }
        val safe = bailTx.address
        // The key hash is the address in UTF-8, so decoding it gives the payee back; the memo is
        // the prefix followed by the secret in hex.
        val hash = emptySafe(safe, redeemPKH.decodeToString(), REDEEM_MEMO_PREFIX + secret.toHexString())
        BitcoinRedeemTx(ledgerHashBytes(hash), secret)
    }

    override suspend fun sendRefundTx(
        redeemPKH: ByteArray,
        secretHash: ByteArray,
        refundPKH: ByteArray,
        refundPKId: String,
        refundTime: Long,
        bailTx: BailTx
    ): BailTx = withContext(Dispatchers.IO) {
        val hash = emptySafe(bailTx.address, refundPKH.decodeToString(), REFUND_MEMO)
        BailTx(ledgerHashBytes(hash), refundPKH.toHexString())
    }

    override suspend fun setRedeemTxListener(listener: ISwapRedeemTxListener, bailTx: BailTx) {
        val safe = bailTx.address
        while (true) {
            try {
                val out = withContext(Dispatchers.IO) { kit.transactions(safe) }
                    .firstOrNull { it.from == safe }
                if (out != null) {
                    // A refund ends the watch without telling the listener; only a redeem is reported.
                    val memo = out.memo
                    if (memo != null && memo.startsWith(REDEEM_MEMO_PREFIX)) {
                        // Undoes the hex encoding written by sendRedeemTx, giving the counterparty
                        // the secret bytes.
                        val secret = memo.removePrefix(REDEEM_MEMO_PREFIX).hexToByteArray()
                        listener.onRedeemTransactionSeen(BitcoinRedeemTx(ledgerHashBytes(out.hash), secret))
                    }
                    return
                }
                delay(POLL_MILLIS)
            } catch (error: Exception) {
                Log.e(TAG, "redeem watch of $safe failed", error)
                delay(RETRY_MILLIS)
            }
        }
    }

    override fun serializeBailTx(bailTx: BailTx): ByteArray =
        gson.toJson(bailTx).toByteArray(Charsets.UTF_8)

    override fun deserializeBailTx(data: ByteArray): BailTx? {
        // Empty data means no stored bail and gives null instead of a parse error.
        if (data.isEmpty()) return null
        return gson.fromJson(data.decodeToString(), BailTx::class.java)
    }

    override fun serializeRedeemTx(redeemTx: RedeemTx): ByteArray =
        gson.toJson(redeemTx).toByteArray(Charsets.UTF_8)

    override fun deserializeRedeemTx(data: ByteArray): RedeemTx =
        gson.fromJson(data.decodeToString(), BitcoinRedeemTx::class.java)

    /** Sends all of [safe]'s balance, less the fee, to [to]; gives the ledger hash. Blocks. */
    private fun emptySafe(safe: String, to: String, memo: String): String {
        val fee = kit.fee(feeRate())
        val balance = kit.balance(safe)
        // The balance must exceed the fee: with a balance of 0.0005 and a fee of 0.0005 this
        // throws IllegalStateException and nothing is sent.
        check(balance > fee) { "The safe $safe holds $balance, not more than the fee $fee" }
        return kit.send(safe, to, balance - fee, fee, memo)
    }

    private fun safeAddress(redeemPKH: ByteArray, secretHash: ByteArray, refundPKH: ByteArray, refundTime: Long): String {
        // The inputs are hashed in this fixed order, with the refund time as decimal text: 3600
        // goes in as the bytes of "3600". Any change in order or format moves every new safe to a
        // different address.
        val digest = MessageDigest.getInstance("SHA-256")
        digest.update(redeemPKH)
        digest.update(secretHash)
        digest.update(refundPKH)
        digest.update(refundTime.toString().toByteArray(Charsets.UTF_8))
        // The address is the prefix followed by the 64 hex characters of the digest.
        return SAFE_PREFIX + digest.digest().toHexString()
    }

    /**
     * Turns a ledger hash into bytes in reversed order, so hex 0a0b becomes the bytes 0b 0a.
     */
    private fun ledgerHashBytes(hash: String): ByteArray = hash.hexToByteArray().reversedArray()

    private fun sha256(data: ByteArray): ByteArray = MessageDigest.getInstance("SHA-256").digest(data)

    private companion object {
        const val TAG = "SwapKit"
        const val SAFE_PREFIX = "htlc"
        const val REDEEM_MEMO_PREFIX = "redeem:"
        const val REFUND_MEMO = "refund"
        // Watchers poll every 4 seconds after a miss and wait 10 seconds after an error.
        const val POLL_MILLIS = 4_000L
        const val RETRY_MILLIS = 10_000L
    }
}
