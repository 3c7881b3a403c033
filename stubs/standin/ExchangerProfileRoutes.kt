// Stand-in servers (see StandInServer.kt): the exchanger mode's dashboard calls. The exchanger goes
// online from one session at a time (api/user/activate; another session's being online is a 400
// unless force=true, which moves it) and offline again (api/user/offline); its settings (ads) are
// deleted (api/exchanger/delete/setting) and their on/off states read (api/exchanger/settings/status).
// api/user/current gives each setting with the totals of the exchanges made on it, and "active"
// when the calling session is the one online.
package standin

import com.google.gson.JsonObject
import java.math.BigDecimal

object ExchangerProfileRoutes {

    fun register(server: StandInServer) {
        val store = server.store

        server.route("POST", "api/user/activate") { call ->
            val user = caller(store, call) ?: return@route StandInServer.error(401, "unknown API key or bad signature")
            val apiKey = call.request.getHeader("X-API-KEY")!!
            val online = store.exchangerOnline[user]
            if (online != null && online != apiKey && store.dexSessions.containsKey(online) && call.query("force") != "true") {
                return@route StandInServer.error(400, "the exchanger is online in another session")
            }
            store.exchangerOnline[user] = apiKey
            StandInServer.signed(Json.gson.toJson("OK"))
        }

        server.route("POST", "api/user/offline") { call ->
            val user = caller(store, call) ?: return@route StandInServer.error(401, "unknown API key or bad signature")
            store.exchangerOnline.remove(user)
            StandInServer.signed(Json.gson.toJson("OK"))
        }

        // The setting and its P2P offer go.
        server.route("POST", "api/exchanger/delete/setting") { call ->
            val user = caller(store, call) ?: return@route StandInServer.error(401, "unknown API key or bad signature")
            val id = Json.obj(call.body).get("id")?.takeIf { !it.isJsonNull }?.asInt ?: throw IllegalArgumentException("id is missing")
            val saved = store.exchangerSettings[id]
            if (saved == null || saved.user != user) return@route StandInServer.error(404, "no setting $id")
            store.exchangerSettings.remove(id)
            synchronized(store.p2pOffers) { store.p2pOffers.removeAll { it.offer.get("id")?.asInt == id } }
            StandInServer.signed(Json.gson.toJson("OK"))
        }

        server.route("GET", "api/exchanger/settings/status") { call ->
            val user = store.dexUsers[call.request.getHeader("X-API-KEY") ?: ""]
                ?: return@route StandInServer.error(401, "unknown API key")
            val statuses = ExchangerSettingsRoutes.settingsOf(store, user).map {
                mapOf("id" to it.get("id").asInt, "active" to (it.get("active")?.takeIf { a -> !a.isJsonNull }?.asBoolean == true))
            }
            StandInServer.signed(Json.gson.toJson(statuses))
        }
    }

    /** Whether the caller's exchanger is online in the caller's session. */
    fun isOnline(store: StandInStore, call: StandInServer.Call): Boolean {
        val apiKey = call.request.getHeader("X-API-KEY") ?: return false
        val user = store.dexUsers[apiKey] ?: return false
        return store.exchangerOnline[user] == apiKey
    }

    /** The user's settings, each with the totals of the user's exchanges made on it (statistic). */
    fun settingsWithStatistics(store: StandInStore, user: String): List<JsonObject> {
        val history = synchronized(store.exchangeHistory) { store.exchangeHistory.filter { it.user == user }.map { it.exchange } }
        return ExchangerSettingsRoutes.settingsOf(store, user).map { saved ->
            val setting = saved.deepCopy()
            val id = setting.get("id").asInt
            val made = history.filter { exchange ->
                exchange.get("exchangerSettings")?.takeIf { it.isJsonObject }?.asJsonObject?.get("id")?.asInt == id
            }.mapNotNull { it.get("statistic")?.takeIf { s -> s.isJsonObject }?.asJsonObject }
            fun total(field: String) = made.mapNotNull { s ->
                s.get(field)?.takeIf { it.isJsonPrimitive }?.let { BigDecimal(it.asString) }
            }.fold(BigDecimal.ZERO, BigDecimal::add)
            setting.add("statistic", JsonObject().apply {
                addProperty("id", id)
                addProperty("userId", store.userNumber(user))
                addProperty("transactionCount", made.size)
                for (field in listOf("amountInCoinFrom", "amountInCoinTo", "amountInUsdt", "amountInBTC", "amountInETH")) {
                    addProperty(field, total(field))
                }
            })
            setting
        }
    }
}
