package io.taldano.atomicswapcore.model

/**
 * A bail (funding) transaction. txHash is the transaction hash as the blockchain stores it;
 * address is the second value the blockchain gives (the swap id in hex for the EVM and Tron
 * contracts, the refund key hash in hex for a refund), sent on to the exchange server.
 */
open class BailTx(txId: ByteArray, swapId: String) {
    val txHash: ByteArray = txId
    val address: String = swapId
}
