// Stand-in servers (see StandInServer.kt): the app backend's calls on a client's own P2P order,
// found as OrderChatRoutes.find finds it (live on its exchanger's socket, or in the history that
// api/exchange/filter reads): one order by id, the client's crypto payment (checked against the
// chain ledger), the fiat "paid" and "received" marks, cancel, dispute (the exchanger's too), and
// the client's rating of the exchanger, which is kept in StandInStore.exchangerFeedbacks.
package standin

import com.google.gson.JsonObject
import java.math.BigDecimal
import okhttp3.mockwebserver.MockResponse

object ClientOrderRoutes {

    private val finished = setOf("COMPLETED", "CANCELED", "EXPIRED")

    fun register(server: StandInServer) {
        val store = server.store

        // A GET: the API key alone names the caller.
        server.route("GET", "api/exchange/byId") { call ->
            val user = call.request.getHeader("X-API-KEY")?.let { store.dexUsers[it] }
                ?: return@route StandInServer.error(401, "unknown API key")
            val id = call.query("id") ?: throw IllegalArgumentException("id is missing")
            val order = order(store, user, id) ?: return@route StandInServer.error(404, "no exchange $id")
            StandInServer.signed(Json.gson.toJson(order))
        }

        // The client paid a crypto order: the hash must be a ledger transfer of at least amount1
        // to the exchanger's wallet address (an atomic order's redeem: AtomicOrderRoutes).
        server.route("POST", "api/exchange/client/send/crypto") { call ->
            val user = caller(store, call) ?: return@route StandInServer.error(401, "unknown API key or bad signature")
            val body = Json.obj(call.body)
            val id = body.text("id") ?: throw IllegalArgumentException("id is missing")
            val hash = body.text("transactionHash") ?: throw IllegalArgumentException("transactionHash is missing")
            update(store, user, id) { order ->
                if (!order.text("exchangerParams").isNullOrEmpty()) return@update AtomicOrderRoutes.clientRedeem(store, order, hash)
                if (order.text("status") != "NEW") return@update StandInServer.error(400, "the exchange is ${order.text("status")}")
                val tx = store.transactionByHash(hash.removePrefix("0x").lowercase()) ?: store.transactionByHash(hash)
                    ?: return@update StandInServer.error(400, "the transaction is not on the ledger")
                val amount = order.number("amount1") ?: BigDecimal.ZERO
                if (!tx.to.equals(order.text("exchangerWalletAddress"), true) || tx.amount < amount)
                    return@update StandInServer.error(400, "the transaction does not pay $amount to the exchanger")
                order.addProperty("clientTransactionHash", hash)
                order.addProperty("clientSentFromAddress", tx.from)
                order.addProperty("clientSentAmount", tx.amount)
                OrderChatRoutes.setStatus(order, "WAIT_EXCHANGER_TRANSFER")
                null
            }
        }

        // The client says it sent the fiat of a fiat → crypto order.
        server.route("POST", "api/exchange/client/send/fiat") { call ->
            status(store, call, from = setOf("NEW"), to = "CLIENT_TRANSACTION_VERIFY") { it.side("from")?.isFiat() == true }
        }

        // The client says it received the fiat of a crypto → fiat order.
        server.route("POST", "api/exchange/client/confirm/fiat") { call ->
            status(store, call, from = setOf("WAIT_EXCHANGER_TRANSFER", "EXCHANGER_TRANSACTION_VERIFY"), to = "COMPLETED") { it.side("to")?.isFiat() == true }
        }

        // Cancelled only before the client has paid.
        server.route("POST", "api/exchange/client/cancel/transaction") { call ->
            status(store, call, from = setOf("WAIT_EXCHANGER_VERIFY", "NEW"), to = "CANCELED") { true }
        }

        server.route("POST", "api/exchange/dispute") { call ->
            status(store, call, from = setOf(
                "CLIENT_TRANSACTION_VERIFY", "CLIENT_TRANSACTION_FAILED", "WAIT_EXCHANGER_TRANSFER",
                "EXCHANGER_TRANSACTION_VERIFY", "EXCHANGER_TRANSACTION_FAILED", "VERIFIED",
            ), to = "DISPUTE", exchanger = true) { true }
        }

        // A finished exchange is rated once; "UP" is positive, "DOWN" negative.
        server.route("POST", "api/exchange/rating") { call ->
            val user = caller(store, call) ?: return@route StandInServer.error(401, "unknown API key or bad signature")
            val body = Json.obj(call.body)
            val id = body.text("exchangeId") ?: throw IllegalArgumentException("exchangeId is missing")
            val positive = when (body.text("rating")) {
                "UP" -> true
                "DOWN" -> false
                else -> throw IllegalArgumentException("rating is UP or DOWN")
            }
            update(store, user, id) { order ->
                if (order.text("status") !in finished) return@update StandInServer.error(400, "the exchange is not finished")
                if (order.get("exchangerRating")?.isJsonObject == true) return@update StandInServer.error(400, "the exchange is rated")
                val rating = JsonObject().apply {
                    addProperty("positive", positive)
                    addProperty("feedback", body.text("feedback") ?: "")
                    addProperty("cdt", System.currentTimeMillis())
                }
                order.add("exchangerRating", rating)
                // Kept for the exchanger whose setting the order was made on (its id when the setting is not stored).
                val exchanger = exchangerOf(order).let { store.exchangerSettings[it.toInt()]?.user ?: it.toString() }
                store.exchangerFeedbacks += StandInStore.ExchangerFeedback(exchanger, rating.deepCopy().apply { addProperty("exchangeId", id) })
                null
            }
        }
    }

    /** The exchanger an order was made with: its exchangerId, else its offer's id. */
    fun exchangerOf(order: JsonObject): Long =
        order.number("exchangerId")?.toLong() ?: order.objectOf("exchangerSettings")?.number("id")?.toLong() ?: 0L

    private fun status(
        store: StandInStore, call: StandInServer.Call, from: Set<String>, to: String, exchanger: Boolean = false, fits: (JsonObject) -> Boolean,
    ): MockResponse {
        val user = caller(store, call) ?: return StandInServer.error(401, "unknown API key or bad signature")
        val id = Json.obj(call.body).text("id") ?: throw IllegalArgumentException("id is missing")
        return update(store, user, id, exchanger) { order ->
            if (!fits(order)) return@update StandInServer.error(400, "not for this kind of exchange")
            if (order.text("status") !in from) return@update StandInServer.error(400, "the exchange is ${order.text("status")}")
            OrderChatRoutes.setStatus(order, to)
            null
        }
    }

    /**
     * Runs [change] on the stored order; a null answer stores it and answers "OK". A live order is
     * the client's to change, or its exchanger's where [exchanger] allows it.
     */
    private fun update(store: StandInStore, user: String, id: String, exchanger: Boolean = false, change: (JsonObject) -> MockResponse?): MockResponse {
        val found = OrderChatRoutes.find(store, user, id)?.takeIf { !it.live || it.asClient || exchanger }
            ?: return StandInServer.error(404, "no exchange $id")
        return OrderChatRoutes.update(store, found, finished, change)
    }

    private fun order(store: StandInStore, user: String, id: String): JsonObject? =
        OrderChatRoutes.find(store, user, id)?.let { OrderChatRoutes.view(store, it) }

    private fun JsonObject.side(name: String): JsonObject? = objectOf("exchangerSettings")?.objectOf(name) ?: objectOf(name)

    private fun JsonObject.isFiat(): Boolean = text("networkName").equals("fiat", true)

    private fun JsonObject.objectOf(name: String): JsonObject? = get(name)?.takeIf { it.isJsonObject }?.asJsonObject

    private fun JsonObject.text(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString

    private fun JsonObject.number(name: String): BigDecimal? =
        get(name)?.takeIf { it.isJsonPrimitive }?.let { try { BigDecimal(it.asString) } catch (e: NumberFormatException) { null } }
}
