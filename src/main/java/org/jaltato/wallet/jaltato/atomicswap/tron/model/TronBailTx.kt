/*
 * Models a Tron bail transaction as a BailTx. The hash and the hex-encoded swap id go to the base
 * class. The other swap fields default to null, so a record can carry only its hash and failure
 * flag.
 */
package org.jaltato.wallet.jaltato.atomicswap.tron.model

import io.taldano.atomicswapcore.model.BailTx
import io.taldano.bitcoincore.extensions.toHexString
import io.taldano.bitcoincore.extensions.toReversedHex
import io.taldano.tronkit.models.Address
import java.math.BigInteger

class TronBailTx(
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
    val claimed: Boolean? = null
) : BailTx(txHash, swapId.toHexString()) {

    /**
     * Shows only the transaction hash, hex-encoded in reversed byte order, and leaves out every
     * swap field.
     */
    override fun toString(): String {
        return "txHash: ${txHash.toReversedHex()}"
    }
}
