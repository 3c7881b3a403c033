/*
 * Bitcoin redeem transaction whose toString shows only the transaction hash, as hex in reversed
 * byte order.
 */
package org.jaltato.wallet.jaltato.atomicswap.bitcoin.model

import io.taldano.atomicswapcore.model.RedeemTx
import io.taldano.bitcoincore.extensions.toReversedHex

class BitcoinRedeemTx(
    txHash: ByteArray,
    secret: ByteArray,
) : RedeemTx(txHash, secret) {

    override fun toString(): String =
        "txHash: ${txHash.toReversedHex()}"

}
