// Stand-in servers (see StandInServer.kt): the price sources an exchanger's ad can follow.
// GET api/coin-pairs/currencies/by/pair?nameFrom=BTC&nameTo=USDT answers the aggregators with the
// price of one nameFrom in nameTo, worked out from the market data (MarketRoutes: coins by ticker,
// their USD prices; a fiat ticker without a coin counts as its own currency), then the fixed price
// the exchanger types in; lowestPrice is the lowest of the known prices.
package standin

import java.math.BigDecimal
import java.math.RoundingMode

object ExchangerPairRoutes {

    /** The aggregator name the market data goes under, as the app's coin_gecko_switcher names it. */
    private const val MARKET = "Coin gecko"
    private const val FIXED_PRICE = "FIXED_PRICE"

    fun register(server: StandInServer) {
        val store = server.store

        server.route("GET", "api/coin-pairs/currencies/by/pair") { call ->
            store.dexUsers[call.request.getHeader("X-API-KEY") ?: ""]
                ?: return@route StandInServer.error(401, "unknown API key")
            val from = call.query("nameFrom") ?: throw IllegalArgumentException("nameFrom is missing")
            val to = call.query("nameTo") ?: throw IllegalArgumentException("nameTo is missing")
            val fromUsd = usdPrice(from)
            val toUsd = usdPrice(to)
            val aggregators = mutableListOf<Map<String, Any?>>()
            if (fromUsd != null && toUsd != null && toUsd > BigDecimal.ZERO) {
                val price = fromUsd.divide(toUsd, 8, RoundingMode.HALF_UP).stripTrailingZeros()
                aggregators += mapOf("id" to 1, "currencyAggregator" to MARKET, "price" to price)
            }
            aggregators += mapOf("id" to 2, "currencyAggregator" to FIXED_PRICE, "price" to null)
            val lowest = aggregators.mapNotNull { it["price"] as BigDecimal? }.minOrNull()
            StandInServer.signed(Json.gson.toJson(mapOf("aggregators" to aggregators, "lowestPrice" to lowest)))
        }
    }

    /** The USD price of a ticker: 1 for USD, the market price of the coin with that code, else null. */
    private fun usdPrice(ticker: String): BigDecimal? {
        if (ticker.equals("USD", true)) return BigDecimal.ONE
        val coin = MarketRoutes.coins.values.firstOrNull { it.code.equals(ticker, true) } ?: return null
        return MarketRoutes.prices[coin.uid to "USD"]?.price
    }
}
