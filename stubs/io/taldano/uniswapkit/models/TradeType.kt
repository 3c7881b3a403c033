// Stand-in for the io.taldano Uniswap kit: which side of a trade is fixed.
package io.taldano.uniswapkit.models

enum class TradeType {
    ExactIn, ExactOut
}
