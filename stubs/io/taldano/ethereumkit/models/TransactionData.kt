// Stand-in for the io.taldano Ethereum kit: what a transaction sends (recipient, value, call data).
package io.taldano.ethereumkit.models

import java.math.BigInteger

class TransactionData(
    val to: Address,
    val value: BigInteger,
    val input: ByteArray,
)
