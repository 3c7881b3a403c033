/*
 * Singleton supplier that returns the library's shared V3 kit instance for the PancakeSwap DEX
 * type.
 */
package org.jaltato.wallet.jaltato.exchange

import io.taldano.uniswapkit.UniswapV3Kit
import io.taldano.uniswapkit.models.DexType

object PancakeSwapV3KitProvider: () -> UniswapV3Kit {
    override fun invoke(): UniswapV3Kit {
        return UniswapV3Kit.getInstance(DexType.PancakeSwap)
    }

}
