// Stand-in for the io.taldano Solana kit: a transaction the kit has sent.
package io.taldano.solanakit.models

/**
 * transaction.hash is the transaction's signature, the id explorers and the exchange server
 * know it by.
 */
data class FullTransaction(val transaction: Transaction)

data class Transaction(val hash: String)
