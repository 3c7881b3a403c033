// Stand-in for the io.taldano Uniswap kit: the V3 swap kit of one exchange. Quotes come from the
// chain node's quoter endpoint for the exchange (GET {node url}dex/{dex}/v3/quote).
package io.taldano.uniswapkit

import io.reactivex.Single
import io.taldano.ethereumkit.models.Address
import io.taldano.ethereumkit.models.RpcSource
import io.taldano.uniswapkit.models.DexType
import io.taldano.uniswapkit.models.TradeType
import java.math.BigInteger

class UniswapV3Kit(val dexType: DexType) {

    /**
     * The other side of a trade, in smallest units: for ExactIn the amount out that [amount] in
     * buys, for ExactOut the amount in that [amount] out costs.
     */
    fun quote(rpcSource: RpcSource, tokenIn: Address, tokenOut: Address, amount: BigInteger, type: TradeType): Single<BigInteger> =
        Single.fromCallable {
            val answer = DexNode.get(
                rpcSource,
                "dex/${dexType.name.lowercase()}/v3/quote",
                mapOf("tokenIn" to tokenIn.hex, "tokenOut" to tokenOut.hex, "amount" to amount.toString(), "type" to type.name)
            )
            BigInteger(answer.get("amount").asString).also {
                if (it.signum() <= 0) throw DexNode.DexException("no liquidity for this trade")
            }
        }

    companion object {
        fun getInstance(dexType: DexType): UniswapV3Kit = UniswapV3Kit(dexType)
    }
}
