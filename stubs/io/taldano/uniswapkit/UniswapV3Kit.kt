// Stand-in for the io.taldano Uniswap kit: the V3 swap kit of one exchange (no trade members yet).
package io.taldano.uniswapkit

import io.taldano.uniswapkit.models.DexType

class UniswapV3Kit(val dexType: DexType) {
    companion object {
        fun getInstance(dexType: DexType): UniswapV3Kit = UniswapV3Kit(dexType)
    }
}
