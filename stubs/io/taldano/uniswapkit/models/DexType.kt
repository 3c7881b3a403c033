// Stand-in for the io.taldano Uniswap kit: the exchanges whose V3 pools the kit trades on.
package io.taldano.uniswapkit.models

enum class DexType {
    Uniswap,
    PancakeSwap,
}
