/*
 * Callback through which a swap blockchain reports a watched bail transaction.
 */
package io.taldano.atomicswapcore

import io.taldano.atomicswapcore.model.BailTx

interface ISwapBailTxListener {
    fun onBailTransactionSeen(bailTx: BailTx)
}
