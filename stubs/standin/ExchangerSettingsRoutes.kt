// Stand-in servers (see StandInServer.kt): the exchanger's side of the P2P list. An exchanger
// saves its settings (ads) and switches them on and off with the calls the app's exchanger mode
// makes (api/exchanger/save/settings, api/exchanger/status, api/exchanger/settings); an active
// setting is a P2P offer in StandInStore.p2pOffers, with the same id. api/exchanger/info gives an
// offer with its exchanger's feedbacks (StandInStore.exchangerFeedbacks) and exchange record.
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.atomic.AtomicInteger

object ExchangerSettingsRoutes {

    private val lastId = AtomicInteger(0)

    fun register(server: StandInServer) {
        val store = server.store

        server.route("POST", "api/exchanger/save/settings") { call ->
            val apiKey = signer(store, call) ?: return@route StandInServer.error(401, "not signed with the session key")
            val user = store.dexUsers.getValue(apiKey)
            val setting = Json.obj(call.body)
            // A known id of the same user updates that setting; anything else makes a new one.
            val id = setting.number("id")?.toInt()?.takeIf { store.exchangerSettings[it]?.user == user }
                ?: lastId.incrementAndGet()
            setting.addProperty("id", id)
            setting.remove("timestamp")
            store.exchangerSettings[id] = StandInStore.ExchangerSetting(user, apiKey, setting)
            publish(store, id)
            StandInServer.signed(Json.gson.toJson(mapOf("id" to id, "name" to store.dexUserNames[user])))
        }

        server.route("POST", "api/exchanger/status") { call ->
            val apiKey = signer(store, call) ?: return@route StandInServer.error(401, "not signed with the session key")
            val body = Json.obj(call.body)
            val id = body.number("id")?.toInt() ?: throw IllegalArgumentException("id is missing")
            val saved = store.exchangerSettings[id]
            if (saved == null || saved.user != store.dexUsers[apiKey]) return@route StandInServer.error(404, "no setting $id")
            saved.setting.addProperty("active", body.get("active")?.asBoolean == true)
            publish(store, id)
            StandInServer.signed(Json.gson.toJson("OK"))
        }

        server.route("GET", "api/exchanger/settings") { call ->
            val user = store.dexUsers[call.request.getHeader("X-API-KEY") ?: ""]
                ?: return@route StandInServer.error(401, "unknown API key")
            StandInServer.signed(Json.gson.toJson(settingsOf(store, user)))
        }

        server.route("POST", "api/exchanger/info") { call ->
            signer(store, call) ?: return@route StandInServer.error(401, "not signed with the session key")
            val id = Json.obj(call.body).number("id")?.toInt() ?: throw IllegalArgumentException("id is missing")
            val saved = store.exchangerSettings[id] ?: return@route StandInServer.error(404, "no exchanger $id")
            val info = offerOf(store, id, saved)
            val feedbacks = JsonArray()
            synchronized(store.exchangerFeedbacks) {
                store.exchangerFeedbacks.filter { it.exchanger == saved.user }.forEach { feedbacks.add(it.feedback) }
            }
            info.add("feedbacks", feedbacks)
            // The exchanges on any of the exchanger's settings, from the P2P history.
            val ids = store.exchangerSettings.filterValues { it.user == saved.user }.keys
            val exchanges = synchronized(store.exchangeHistory) { store.exchangeHistory.map { it.exchange } }
                .filter { ex -> ex.get("exchangerSettings")?.takeIf { it.isJsonObject }?.asJsonObject?.number("id")?.toInt() in ids }
            val completed = exchanges.count { it.get("status")?.asString == "COMPLETED" }
            info.addProperty("exchangeCount", exchanges.size)
            info.addProperty("exchangeCompletionRate", if (exchanges.isEmpty()) 0.0 else completed.toDouble() / exchanges.size)
            info.addProperty("counterpartiesCount", exchanges.mapNotNull { it.get("clientWalletAddress")?.asString }.toSet().size)
            StandInServer.signed(Json.gson.toJson(info))
        }
    }

    /** The user's settings, as the profile (api/user/current) and the settings list give them. */
    fun settingsOf(store: StandInStore, user: String): List<JsonObject> =
        store.exchangerSettings.entries.filter { it.value.user == user }.sortedBy { it.key }.map { it.value.setting }

    /** The API key whose session key signed the call's body, or null. */
    private fun signer(store: StandInStore, call: StandInServer.Call): String? {
        val apiKey = call.request.getHeader("X-API-KEY") ?: return null
        if (store.dexUsers[apiKey] == null) return null
        val sessionKey = store.dexSessions[apiKey] ?: return null
        val signature = call.request.getHeader("signature") ?: return null
        return apiKey.takeIf { ExchangerSocketServer.verify(call.body.toByteArray(Charsets.UTF_8), signature, sessionKey) }
    }

    /** Puts the setting on the P2P list while it is active and takes it off otherwise. */
    fun publish(store: StandInStore, id: Int) {
        val saved = store.exchangerSettings.getValue(id)
        synchronized(store.p2pOffers) {
            store.p2pOffers.removeAll { it.offer.number("id")?.toInt() == id }
            if (saved.setting.get("active")?.asBoolean == true) {
                store.p2pOffers += StandInStore.P2POffer(saved.apiKey, offerOf(store, id, saved))
            }
        }
    }

    /** The offer (ExchangerObj JSON) a setting stands for. */
    private fun offerOf(store: StandInStore, id: Int, saved: StandInStore.ExchangerSetting): JsonObject {
        val setting = saved.setting
        // A fixed price wins; otherwise the pair's price, which the app's ad editor sends with the
        // price adjustment already applied.
        val fixed = setting.number("price")?.takeIf { it > BigDecimal.ZERO }
        val pairPrice = setting.get("coinPair")?.takeIf { it.isJsonObject }?.asJsonObject?.number("price") ?: BigDecimal.ZERO
        val price = fixed ?: pairPrice
        val reserve = setting.number("reserveLimitation") ?: setting.number("reserveAmount") ?: BigDecimal.ZERO
        val offer = JsonObject()
        offer.addProperty("id", id)
        offer.addProperty("provider", "P2P")
        offer.addProperty("name", store.dexUserNames[saved.user] ?: "")
        offer.addProperty("userId", store.userNumber(saved.user))
        offer.add("fromCoin", setting.get("from"))
        offer.add("toCoin", setting.get("to"))
        offer.addProperty("priceInCoin2", price)
        // The card shows the pair's price from coinPair.
        val coinPair = setting.get("coinPair")?.takeIf { it.isJsonObject }?.asJsonObject?.deepCopy() ?: JsonObject()
        coinPair.addProperty("price", price)
        offer.add("coinPair", coinPair)
        // The reserve is of the coin the exchanger pays out (coin 2), as the app's ad editor sets it.
        offer.addProperty("reserveInCoin1", if (price > BigDecimal.ZERO) reserve.divide(price, 8, RoundingMode.DOWN) else BigDecimal.ZERO)
        offer.addProperty("reserveInCoin2", reserve)
        for (field in listOf(
            "minimumExchangeAmountCoin1", "minimumExchangeAmountCoin2", "maximumExchangeAmountCoin1",
            "maximumExchangeAmountCoin2", "priceAdjustment", "reserveLimitation", "transactionFee", "timeToPay",
            "timeToRefund", "walletAddress", "walletAddressInNetwork2", "isAtomicSwap",
        )) {
            setting.get(field)?.takeIf { !it.isJsonNull }?.let { offer.add(field, it) }
        }
        val feedbacks = synchronized(store.exchangerFeedbacks) { store.exchangerFeedbacks.filter { it.exchanger == saved.user } }
        val positive = feedbacks.count { it.feedback.get("positive")?.asBoolean == true }
        offer.add("rating", JsonObject().apply {
            addProperty("positive", positive)
            addProperty("negative", feedbacks.size - positive)
            addProperty("totalRating", if (feedbacks.isEmpty()) 0.0 else positive.toDouble() / feedbacks.size)
        })
        return offer
    }

    private fun JsonObject.number(name: String): BigDecimal? =
        get(name)?.takeIf { it.isJsonPrimitive }?.let {
            try { BigDecimal(it.asString) } catch (e: NumberFormatException) { null }
        }
}
