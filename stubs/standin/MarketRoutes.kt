// Stand-in servers (see StandInServer.kt): the price server behind App.marketKit (MarketKitWrapper):
// coin prices by uid and currency (also for the market kit's price service), and coins by ticker. Tests and the start set them with the
// POST calls.
package standin

import com.google.gson.reflect.TypeToken
import java.math.BigDecimal
import java.util.concurrent.ConcurrentHashMap

object MarketRoutes {

    /** A price as GET market/prices answers it: price in the currency, change in percent, time in seconds. */
    data class Price(val uid: String, val price: BigDecimal, val priceChange24h: BigDecimal?, val lastUpdated: Long)

    data class Coin(val uid: String, val name: String, val code: String, val marketCapRank: Int?, val coinGeckoId: String?)

    private data class PriceInput(
        val uid: String?,
        val currency: String?,
        val price: BigDecimal?,
        val priceChange24h: BigDecimal?,
        val lastUpdated: Long?,
    )

    /** The prices by (uid, currency) and the coins by uid that the POST calls set. */
    val prices = ConcurrentHashMap<Pair<String, String>, Price>()
    val coins = ConcurrentHashMap<String, Coin>()

    fun register(server: StandInServer) {

        // GET market/prices?uids=a,b&currency=USD: the known prices of those coins, as an array.
        // The market kit's price service (AppConfigProvider.marketApiBaseUrl + "/v1/") asks the
        // same under market/v1/coins/prices.
        val pricesOf: (StandInServer.Call) -> okhttp3.mockwebserver.MockResponse = { call ->
            val uids = (call.query("uids") ?: throw IllegalArgumentException("uids is missing"))
                .split(',').map { it.trim() }.filter { it.isNotEmpty() }
            val currency = (call.query("currency") ?: throw IllegalArgumentException("currency is missing")).uppercase()
            StandInServer.json(Json.gson.toJson(uids.mapNotNull { prices[it to currency] }))
        }
        server.route("GET", "market/prices", pricesOf)
        server.route("GET", "market/v1/coins/prices", pricesOf)
        // POST market/prices with [{"uid", "currency", "price", "priceChange24h"?, "lastUpdated"?}]:
        // sets those prices; a missing time is now.
        server.route("POST", "market/prices") { call ->
            val type = object : TypeToken<List<PriceInput>>() {}.type
            val inputs: List<PriceInput> = Json.gson.fromJson(call.body, type)
                ?: throw IllegalArgumentException("a JSON array is expected")
            val set = inputs.map { input ->
                val uid = input.uid ?: throw IllegalArgumentException("uid is missing")
                val currency = input.currency?.uppercase() ?: throw IllegalArgumentException("currency is missing")
                val price = input.price ?: throw IllegalArgumentException("price is missing")
                Price(uid, price, input.priceChange24h, input.lastUpdated ?: System.currentTimeMillis() / 1000)
                    .also { prices[uid to currency] = it }
            }
            StandInServer.json(Json.gson.toJson(set))
        }
        // GET market/coins?code=BTC: the coins with that ticker (case ignored), as an array.
        server.route("GET", "market/coins") { call ->
            val code = call.query("code") ?: throw IllegalArgumentException("code is missing")
            StandInServer.json(Json.gson.toJson(coins.values.filter { it.code.equals(code, true) }))
        }
        // POST market/coins with [{"uid", "name", "code", "marketCapRank"?, "coinGeckoId"?}]: adds
        // or replaces those coins.
        server.route("POST", "market/coins") { call ->
            val type = object : TypeToken<List<Coin>>() {}.type
            val inputs: List<Coin> = Json.gson.fromJson(call.body, type)
                ?: throw IllegalArgumentException("a JSON array is expected")
            inputs.forEach { coins[it.uid] = it }
            StandInServer.json(Json.gson.toJson(inputs))
        }
    }
}
