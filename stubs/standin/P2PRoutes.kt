// Stand-in servers (see StandInServer.kt): the P2P list of the app backend. The exchanger status
// the exchange tab polls (public/exchanger/is/active/by/session) and the offer search it pages
// through (api/exchanger/filter), both read from the offers in StandInStore.p2pOffers and from
// what the exchangers report on their socket (an exchanger counts as online once it has); and the
// offer cards' avatars (public/avatar/<name>) from StandInStore.avatars.
package standin

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.math.BigDecimal
import okhttp3.mockwebserver.MockResponse
import okio.Buffer

object P2PRoutes {

    fun register(server: StandInServer) {
        val store = server.store

        // The user is active when one of its API keys runs the exchanger on the socket; the
        // session is active when the API key signed in with this session key is the one running it.
        server.route("GET", "public/exchanger/is/active/by/session") { call ->
            val apiKey = call.request.getHeader("X-API-KEY") ?: ""
            val user = store.dexUsers[apiKey] ?: return@route StandInServer.error(401, "unknown API key")
            val session = call.query("session") ?: throw IllegalArgumentException("session is missing")
            val running = store.exchangerReserves.keys
            val userActive = running.any { store.dexUsers[it] == user }
            val sessionActive = running.any { store.dexUsers[it] == user && store.dexSessions[it] == session }
            StandInServer.json(Json.gson.toJson(mapOf("isSessionActive" to sessionActive, "isUserActive" to userActive)))
        }

        server.route("GET", "public/avatar/([^/]+)") { call ->
            val picture = store.avatars[call.groups[0]] ?: return@route StandInServer.error(404, "no avatar ${call.groups[0]}")
            MockResponse().setResponseCode(200).setHeader("Content-Type", "image/png").setBody(Buffer().write(picture))
        }

        // The body must be signed with the caller's session key. Pages start at 1.
        server.route("POST", "api/exchanger/filter") { call ->
            val apiKey = call.request.getHeader("X-API-KEY") ?: ""
            val user = store.dexUsers[apiKey] ?: return@route StandInServer.error(401, "unknown API key")
            val sessionKey = store.dexSessions[apiKey] ?: return@route StandInServer.error(401, "no session")
            val signature = call.request.getHeader("signature") ?: ""
            if (!ExchangerSocketServer.verify(call.body.toByteArray(Charsets.UTF_8), signature, sessionKey)) {
                return@route StandInServer.error(401, "the filter is not signed with the session key")
            }
            val filter = Json.obj(call.body)
            val page = filter.int("page") ?: 1
            val size = filter.int("size") ?: 10
            require(page >= 1 && size >= 1) { "page and size start at 1" }

            val offers = synchronized(store.p2pOffers) { store.p2pOffers.toList() }
                .map { P2POrderRoutes.offerAsSeenBy(store, it, user) }
                .filter { matches(it, filter) }
            val sorted = sort(offers, filter.text("orderBy"), filter.text("sort") != "DESC")
            val pageItems = sorted.drop((page - 1) * size).take(size)
            StandInServer.signed(Json.gson.toJson(pageItems))
        }
    }

    private fun matches(offer: JsonObject, filter: JsonObject): Boolean {
        val from = offer.objectOf("fromCoin")
        val to = offer.objectOf("toCoin")
        if (!sameCoin(from, filter.text("fromTicker"), filter.text("fromNetworkType"))) return false
        if (!sameCoin(to, filter.text("toTicker"), filter.text("toNetworkType"))) return false

        val notSupported = filter.get("notSupportedCoins")?.takeIf { it.isJsonArray }?.asJsonArray
            ?.mapNotNull { it.takeIf { e -> e.isJsonPrimitive }?.asString?.lowercase() } ?: listOf()
        if (from?.text("ticker")?.lowercase() in notSupported || to?.text("ticker")?.lowercase() in notSupported) return false

        filter.text("name")?.takeIf { it.isNotBlank() }?.let { name ->
            if (offer.text("name")?.contains(name, ignoreCase = true) != true) return false
        }
        // An amount is within the offer's limits in coin 1; none set means no limit.
        filter.decimal("amountInCoin1")?.takeIf { it > BigDecimal.ZERO }?.let { amount ->
            offer.decimal("minimumExchangeAmountCoin1")?.let { if (amount < it) return false }
            offer.decimal("maximumExchangeAmountCoin1")?.let { if (amount > it) return false }
        }
        for (field in listOf("userId", "searchUserId")) {
            filter.int(field)?.let { if (offer.int("userId") != it) return false }
        }
        // rating is the lowest total rating, in percent.
        filter.int("rating")?.let { minimum ->
            val total = offer.objectOf("rating")?.decimal("totalRating") ?: BigDecimal.ZERO
            if (total.multiply(BigDecimal(100)) < BigDecimal(minimum)) return false
        }
        return true
    }

    /** No ticker asks for any coin; a network type is compared only when both sides give one. */
    private fun sameCoin(coin: JsonObject?, ticker: String?, networkType: String?): Boolean {
        if (ticker.isNullOrBlank()) return true
        if (coin == null || !ticker.equals(coin.text("ticker"), ignoreCase = true)) return false
        val offerType = coin.text("networkType")
        return networkType.isNullOrBlank() || offerType.isNullOrBlank() || networkType.equals(offerType, ignoreCase = true)
    }

    private fun sort(offers: List<JsonObject>, orderBy: String?, ascending: Boolean): List<JsonObject> {
        val key: (JsonObject) -> BigDecimal = when (orderBy) {
            "BY_RATING" -> { o -> o.objectOf("rating")?.decimal("totalRating") ?: BigDecimal.ZERO }
            "BY_RESERVE" -> { o -> o.decimal("reserveInCoin2") ?: BigDecimal.ZERO }
            // Online first when descending, then the most recently active.
            "BY_ONLINE" -> { o ->
                BigDecimal(if (o.get("isExchangerActive")?.asBoolean == true) Long.MAX_VALUE else o.long("lastActive") ?: 0L)
            }
            else -> { o -> o.decimal("priceInCoin2") ?: BigDecimal.ZERO }
        }
        val comparator = compareBy(key)
        return offers.sortedWith(if (ascending) comparator else comparator.reversed())
    }

    private fun JsonObject.objectOf(name: String): JsonObject? = get(name)?.takeIf { it.isJsonObject }?.asJsonObject

    private fun JsonObject.text(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString

    private fun JsonObject.decimal(name: String): BigDecimal? =
        get(name)?.takeIf { it.isJsonPrimitive }?.let { e: JsonElement ->
            try { BigDecimal(e.asString) } catch (ex: NumberFormatException) { null }
        }

    private fun JsonObject.int(name: String): Int? = decimal(name)?.toInt()

    private fun JsonObject.long(name: String): Long? = decimal(name)?.toLong()
}
