/*
 * Records an EVM swap claim: the hash and revealed secret go to RedeemTx, while the outcome, swap
 * id, amount and flags stay here.
 */
package org.jaltato.wallet.jaltato.atomicswap.evm.model

import io.taldano.atomicswapcore.model.RedeemTx
import io.taldano.bitcoincore.extensions.toReversedHex
import java.math.BigInteger

class EthereumRedeemTx(txHash: ByteArray, val isFailed: Boolean, val swapId: ByteArray, val amount: BigInteger, secret: ByteArray, val claimed: Boolean, val refunded: Boolean) : RedeemTx(txHash, secret) {

    override fun toString(): String {
        return "txHash: ${txHash.toReversedHex()}"
    }
}
