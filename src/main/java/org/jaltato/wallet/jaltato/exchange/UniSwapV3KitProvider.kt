/*
 * Supplies the Uniswap V3 kit as a no-argument function, fetching it through getInstance with
 * DexType.Uniswap on every invoke.
 */
package org.jaltato.wallet.jaltato.exchange

import io.taldano.uniswapkit.UniswapV3Kit
import io.taldano.uniswapkit.models.DexType
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal object UniSwapV3KitProvider : Lambda<UniswapV3Kit>(0), Function0<UniswapV3Kit> {

    override fun invoke(): UniswapV3Kit {
       return UniswapV3Kit.getInstance(DexType.Uniswap)
    }
}
