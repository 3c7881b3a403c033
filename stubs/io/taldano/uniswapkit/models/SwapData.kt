// Stand-in for the io.taldano Uniswap kit: the state of a V2 pool for one pair, read from the node.
package io.taldano.uniswapkit.models

import io.taldano.ethereumkit.models.Address
import java.math.BigInteger

/** Reserves are in each token's smallest unit; the zero address names the chain's native coin. */
class SwapData(
    val tokenIn: Address,
    val tokenOut: Address,
    val decimalsIn: Int,
    val decimalsOut: Int,
    val reserveIn: BigInteger,
    val reserveOut: BigInteger,
) {
    override fun toString(): String = "SwapData(${tokenIn.hex}/${tokenOut.hex}, reserves $reserveIn/$reserveOut)"
}
