/*
 * Models a Tron redeem transaction as a RedeemTx, passing the hash and secret to the base class;
 * unlike the bail model, none of its fields can be null.
 */
package org.jaltato.wallet.jaltato.atomicswap.tron.model

import io.taldano.atomicswapcore.model.RedeemTx
import io.taldano.bitcoincore.extensions.toReversedHex
import java.math.BigInteger

class TronRedeemTx(
    txHash: ByteArray,
    val isFailed: Boolean,
    val swapId: ByteArray,
    val amount: BigInteger,
    secret: ByteArray,
    val claimed: Boolean,
    val refunded: Boolean
) : RedeemTx(txHash, secret) {

    /**
     * Shows only the hash, as reversed-byte hex.
     */
    override fun toString(): String {
        return "txHash: ${txHash.toReversedHex()}"
    }
}
