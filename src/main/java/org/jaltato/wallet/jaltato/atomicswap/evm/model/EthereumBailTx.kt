/*
 * Represents an EVM swap's bail transaction as a BailTx and passes the hex of swapId to the base
 * class. It keeps the decoded swap record alongside the hash.
 */
package org.jaltato.wallet.jaltato.atomicswap.evm.model

import io.taldano.atomicswapcore.model.BailTx
import io.taldano.bitcoincore.extensions.toHexString
import io.taldano.bitcoincore.extensions.toReversedHex
import io.taldano.ethereumkit.models.Address
import java.math.BigInteger

/**
 * Every swap field except isFailed has a default, so a caller that knows only the hash and the
 * outcome can still build one.
 */
class EthereumBailTx(
    txHash: ByteArray,
    val isFailed: Boolean,
    val swapId: ByteArray = byteArrayOf(),
    val recipient: Address? = null,
    val sender: Address? = null,
    val tokenAddress: Address? = null,
    val amount: BigInteger? = null,
    val expiration: BigInteger? = null,
    val hashLock: ByteArray? = null,
    val refunded: Boolean? = null,
    val claimed: Boolean? = null,
    val value: BigInteger? = null
) : BailTx(txHash, swapId.toHexString()) {
    /**
     * Prints only the hash, as byte-reversed hex, so the swap fields stay out of logs.
     */
    override fun toString(): String {
        return "txHash: ${txHash.toReversedHex()}"
    }
}
