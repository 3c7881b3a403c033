/*
 * Records a sent transaction, stamped by default with its creation time in epoch milliseconds.
 */
package org.jaltato.wallet.jaltato.models

data class ClientSendCrypto(
    val id: String,
    val transactionHash: String,
    val clientAddress: String,
    val timestamp: Long = System.currentTimeMillis()
)
