package org.jaltato.wallet.core.managers

import android.os.Looper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import io.taldano.marketkit.models.Coin
import io.taldano.marketkit.models.CoinPrice
import io.taldano.marketkit.models.CoinPriceResponse
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Coin prices and coins from the app's price server at baseUrl (R.string.BASE_URL):
 *
 * - GET {baseUrl}market/prices?uids=bitcoin,ethereum&currency=USD answers a JSON array of
 *   {"uid": "bitcoin", "price": "43000.5", "priceChange24h": "-1.2", "lastUpdated": 1700000000}
 *   (price in that currency, change in percent, time in seconds); unknown uids are left out.
 * - GET {baseUrl}market/coins?code=BTC answers a JSON array of
 *   {"uid": "bitcoin", "name": "Bitcoin", "code": "BTC", "marketCapRank": 1, "coinGeckoId": "bitcoin"}.
 *
 * Answers are kept in memory. On the main thread nothing waits for the network: a missing or
 * expired answer is fetched in the background and the cached one (or null) is returned.
 */
class MarketKitWrapper(
    private val baseUrl: String,
    private val client: OkHttpClient = OkHttpClient(),
) {
    private val gson = Gson()
    private val prices = ConcurrentHashMap<String, CoinPrice>()
    private val coinsByCode = ConcurrentHashMap<String, Coin>()
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * The price of coinUid in currencyCode, null when the server does not know it.
     */
    fun coinPrice(coinUid: String, currencyCode: String): CoinPrice? {
        val cached = prices[priceKey(coinUid, currencyCode)]
        if (cached != null && !cached.expired) return cached
        if (isMainThread()) {
            executor.execute { runCatching { fetchPrices(listOf(coinUid), currencyCode) } }
            return cached
        }
        return runCatching { fetchPrices(listOf(coinUid), currencyCode)[coinUid] }.getOrNull() ?: cached
    }

    /**
     * The prices of coinUids in currencyCode, by uid, fetched on subscription; uids the server
     * does not know are missing from the map.
     */
    fun coinPriceMapSingle(coinUids: List<String>, currencyCode: String): Single<Map<String, CoinPrice>> =
        Single.fromCallable {
            val fresh = coinUids.distinct().filter { uid ->
                prices[priceKey(uid, currencyCode)]?.expired != false
            }
            if (fresh.isNotEmpty()) fetchPrices(fresh, currencyCode)
            coinUids.mapNotNull { uid -> prices[priceKey(uid, currencyCode)]?.let { uid to it } }.toMap()
        }

    /**
     * The coin with this ticker (case ignored), null when the server knows none.
     */
    fun coinByCode(code: String): Coin? {
        val key = code.uppercase()
        coinsByCode[key]?.let { return it }
        if (isMainThread()) {
            executor.execute { runCatching { fetchCoin(code) } }
            return null
        }
        return runCatching { fetchCoin(code) }.getOrNull()
    }

    private fun fetchPrices(coinUids: List<String>, currencyCode: String): Map<String, CoinPrice> {
        val url = (baseUrl + "market/prices").toHttpUrl().newBuilder()
            .addQueryParameter("uids", coinUids.joinToString(","))
            .addQueryParameter("currency", currencyCode)
            .build()
        val body = get(url.toString()) ?: return emptyMap()
        val type = object : TypeToken<List<CoinPriceResponse>>() {}.type
        val responses: List<CoinPriceResponse> = gson.fromJson(body, type) ?: emptyList()
        val result = responses.mapNotNull { it.coinPrice(currencyCode) }.associateBy { it.coinUid }
        result.values.forEach { prices[priceKey(it.coinUid, currencyCode)] = it }
        return result
    }

    private fun fetchCoin(code: String): Coin? {
        val url = (baseUrl + "market/coins").toHttpUrl().newBuilder()
            .addQueryParameter("code", code)
            .build()
        val body = get(url.toString()) ?: return null
        val type = object : TypeToken<List<Coin>>() {}.type
        val coins: List<Coin> = gson.fromJson(body, type) ?: emptyList()
        val coin = coins.firstOrNull { it.code.equals(code, true) } ?: return null
        coinsByCode[code.uppercase()] = coin
        return coin
    }

    private fun get(url: String): String? {
        client.newCall(Request.Builder().url(url).get().build()).execute().use { response ->
            if (!response.isSuccessful) return null
            return response.body?.string()
        }
    }

    private fun priceKey(coinUid: String, currencyCode: String) = "$coinUid|$currencyCode"

    private fun isMainThread() = Looper.myLooper() == Looper.getMainLooper()
}
