// Stand-in servers (see StandInServer.kt): the fee rate source of the UTXO chains
// (GET fee-rates/{chain uid} answers {"recommended": satoshi per byte}; POST sets it).
package standin

import java.util.concurrent.ConcurrentHashMap

object FeeRateRoutes {
    /** The rate a chain has until one is set. */
    private const val DEFAULT_RATE = 8

    fun register(server: StandInServer) {
        val rates = ConcurrentHashMap<String, Int>()
        server.route("GET", "fee-rates/([^/]+)") { call ->
            StandInServer.json(Json.gson.toJson(mapOf("recommended" to (rates[call.groups[0]] ?: DEFAULT_RATE))))
        }
        server.route("POST", "fee-rates/([^/]+)") { call ->
            val rate = Json.obj(call.body).get("recommended")?.asInt ?: throw IllegalArgumentException("recommended is missing")
            require(rate > 0) { "recommended must be positive" }
            rates[call.groups[0]] = rate
            StandInServer.json(Json.gson.toJson(mapOf("recommended" to rate)))
        }
    }
}
