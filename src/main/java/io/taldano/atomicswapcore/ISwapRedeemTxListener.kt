/*
 * Callback through which a swap blockchain reports a redeem that reveals the secret.
 */
package io.taldano.atomicswapcore

import io.taldano.atomicswapcore.model.RedeemTx

interface ISwapRedeemTxListener {
    fun onRedeemTransactionSeen(redeemTx: RedeemTx)
}
