// Stand-in servers (see StandInServer.kt): the chain ledger, per chain: balances, transactions and
// a call that funds an address (used by the tests and the start).
package standin

import java.math.BigDecimal
import standin.Json.string

object LedgerRoutes {
    fun register(server: StandInServer) {
        val store = server.store
        server.route("POST", "ledger/([^/]+)/fund") { call ->
            val body = Json.obj(call.body)
            val tx = store.fund(call.groups[0], body.string("address"), BigDecimal(body.string("amount")))
            StandInServer.json(Json.gson.toJson(tx))
        }
        server.route("GET", "ledger/([^/]+)/balance/([^/]+)") { call ->
            StandInServer.json(Json.gson.toJson(mapOf("balance" to store.balance(call.groups[0], call.groups[1]).toPlainString())))
        }
        server.route("GET", "ledger/([^/]+)/transactions/([^/]+)") { call ->
            StandInServer.json(Json.gson.toJson(store.transactions(call.groups[0], call.groups[1])))
        }
        server.route("POST", "ledger/([^/]+)/send") { call ->
            val body = Json.obj(call.body)
            val fee = body.get("fee")?.asString?.let { BigDecimal(it) } ?: BigDecimal.ZERO
            val memo = body.get("memo")?.takeIf { !it.isJsonNull }?.asString
            val tx = store.send(call.groups[0], body.string("from"), body.string("to"), BigDecimal(body.string("amount")), fee, memo)
            StandInServer.json(Json.gson.toJson(tx))
        }
    }
}
