// Stand-in for the io.taldano Ethereum kit: a sent or seen transaction with its decoration.
package io.taldano.ethereumkit.models

import java.math.BigInteger

class FullTransaction(
    val transaction: Transaction,
    val decoration: TransactionDecoration,
)

class Transaction(
    val hash: ByteArray,
    val value: BigInteger?,
    val isFailed: Boolean,
)

/** What the kit made of a transaction; tags() names it for display and filtering. */
open class TransactionDecoration {
    open fun tags(): List<String> = listOf()
}
