// Stand-in for the io.taldano 1inch kit: a quote of the aggregator, amounts in smallest units.
package io.taldano.oneinchkit

import java.math.BigInteger

class Quote(
    val fromTokenAmount: BigInteger,
    val toTokenAmount: BigInteger,
    val estimatedGas: Long,
) {
    override fun toString(): String = "Quote(from=$fromTokenAmount, to=$toTokenAmount, gas=$estimatedGas)"
}
