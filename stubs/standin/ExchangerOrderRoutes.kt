// Stand-in servers (see StandInServer.kt): the exchanger's side of the orders its socket hands it
// (StandInStore.exchangerOrders): the answer on the reserve, the crypto payout (checked against the
// chain ledger), the fiat payout mark and the cancel. A finished order leaves the socket's list
// and is kept in the exchanger's history (StandInStore.exchangeHistory, isExchanger true), with
// its profit in the quote coin.
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.MathContext
import okhttp3.mockwebserver.MockResponse

object ExchangerOrderRoutes {

    private val finished = setOf("COMPLETED", "CANCELED", "EXPIRED")

    fun register(server: StandInServer) {
        val store = server.store

        // One answer per order waiting for the exchanger: confirmed orders wait for the client's
        // payment (NEW) with the amount the exchanger will pay; declined ones are cancelled.
        server.route("POST", "api/exchange/exchanger/verify/reserve") { call ->
            val user = caller(store, call) ?: return@route StandInServer.error(401, "unknown API key or bad signature")
            val reserves = Json.obj(call.body).get("reserves")?.takeIf { it.isJsonArray }?.asJsonArray
                ?: throw IllegalArgumentException("reserves is missing")
            val answered = JsonArray()
            for (element in reserves) {
                val reserve = element.asJsonObject
                val id = reserve.text("id") ?: throw IllegalArgumentException("id is missing")
                val confirmed = reserve.get("isConfirmed")?.takeIf { it.isJsonPrimitive }?.asBoolean
                    ?: throw IllegalArgumentException("isConfirmed is missing")
                val amount = reserve.number("exchangerConfirmedAmount") ?: BigDecimal.ZERO
                val error = update(store, user, id) { order ->
                    if (order.text("status") != "WAIT_EXCHANGER_VERIFY") return@update StandInServer.error(400, "the exchange is ${order.text("status")}")
                    if (confirmed && amount.signum() <= 0) return@update StandInServer.error(400, "a confirmed reserve needs a positive amount")
                    order.addProperty("isConfirmed", confirmed)
                    order.addProperty("exchangerConfirmedAmount", if (confirmed) amount else BigDecimal.ZERO)
                    reserve.text("params")?.let { order.addProperty("exchangerParams", it) }
                    OrderChatRoutes.setStatus(order, if (confirmed) "NEW" else "CANCELED")
                    answered.add(JsonObject().apply {
                        addProperty("id", id)
                        addProperty("status", order.text("status"))
                        addProperty("isConfirmed", confirmed)
                        addProperty("exchangerConfirmedAmount", order.number("exchangerConfirmedAmount"))
                    })
                    null
                }
                if (error != null) return@route error
            }
            StandInServer.signed(Json.gson.toJson(answered))
        }

        // The exchanger paid a crypto payout: the hash must be a ledger transfer of at least the
        // amount to the client's wallet address (an atomic order's redeem: AtomicOrderRoutes).
        server.route("POST", "api/exchange/exchanger/send/crypto") { call ->
            val user = caller(store, call) ?: return@route StandInServer.error(401, "unknown API key or bad signature")
            val body = Json.obj(call.body)
            val id = body.text("id") ?: throw IllegalArgumentException("id is missing")
            val hash = body.text("transactionHash") ?: throw IllegalArgumentException("transactionHash is missing")
            val amount = body.number("amount") ?: throw IllegalArgumentException("amount is missing")
            update(store, user, id) { order ->
                if (order.text("status") != "WAIT_EXCHANGER_TRANSFER") return@update StandInServer.error(400, "the exchange is ${order.text("status")}")
                if (!order.text("exchangerParams").isNullOrEmpty()) return@update AtomicOrderRoutes.exchangerRedeem(store, order, hash)
                val tx = store.transactionByHash(hash.removePrefix("0x").lowercase()) ?: store.transactionByHash(hash)
                    ?: return@update StandInServer.error(400, "the transaction is not on the ledger")
                if (!tx.to.equals(order.text("clientWalletAddress"), true) || tx.amount < amount)
                    return@update StandInServer.error(400, "the transaction does not pay $amount to the client")
                order.addProperty("exchangerTransactionHash", hash)
                order.addProperty("exchangerSentAmount", tx.amount)
                order.addProperty("exchangerTransactionCdt", System.currentTimeMillis())
                OrderChatRoutes.setStatus(order, "COMPLETED")
                null
            } ?: StandInServer.signed("OK")
        }

        // The exchanger says it sent the fiat of a crypto → fiat order; the client confirms receipt.
        server.route("POST", "api/exchange/exchanger/send/fiat") { call ->
            val user = caller(store, call) ?: return@route StandInServer.error(401, "unknown API key or bad signature")
            val body = Json.obj(call.body)
            val id = body.text("id") ?: throw IllegalArgumentException("id is missing")
            val amount = body.number("amount") ?: throw IllegalArgumentException("amount is missing")
            update(store, user, id) { order ->
                if (order.objectOf("to")?.isFiat() != true) return@update StandInServer.error(400, "not for this kind of exchange")
                if (order.text("status") != "WAIT_EXCHANGER_TRANSFER") return@update StandInServer.error(400, "the exchange is ${order.text("status")}")
                order.addProperty("exchangerSentAmount", amount)
                order.addProperty("exchangerTransactionCdt", System.currentTimeMillis())
                OrderChatRoutes.setStatus(order, "EXCHANGER_TRANSACTION_VERIFY")
                null
            } ?: StandInServer.signed("OK")
        }

        // Cancelled only before the client has paid.
        server.route("POST", "api/exchange/exchanger/cancel/transaction") { call ->
            val user = caller(store, call) ?: return@route StandInServer.error(401, "unknown API key or bad signature")
            val id = Json.obj(call.body).text("id") ?: throw IllegalArgumentException("id is missing")
            update(store, user, id) { order ->
                if (order.text("status") !in setOf("WAIT_EXCHANGER_VERIFY", "NEW")) return@update StandInServer.error(400, "the exchange is ${order.text("status")}")
                OrderChatRoutes.setStatus(order, "CANCELED")
                null
            } ?: StandInServer.signed("OK")
        }
    }

    /**
     * Runs [change] on the order [id] that one of [user]'s sessions holds; a finished order then
     * moves to the user's history. Gives the error answer, or null when the change was made.
     */
    private fun update(store: StandInStore, user: String, id: String, change: (JsonObject) -> MockResponse?): MockResponse? {
        val lists = store.exchangerOrders.filterKeys { store.dexUsers[it] == user }.values
        for (orders in lists) {
            synchronized(orders) {
                val order = orders.firstOrNull { it.text("id") == id } ?: return@synchronized
                change(order)?.let { return it }
                if (order.text("status") in finished) {
                    orders.remove(order)
                    store.exchangeHistory += StandInStore.HistoryEntry(user, historyOf(order))
                }
                return null
            }
        }
        return StandInServer.error(404, "no exchange $id")
    }

    /**
     * The order as the history lists it: its ad's coins, and the profit of the payout against the
     * market price (amount1 × market price − sent), in the quote coin and, when its price is
     * known, in USDT.
     */
    internal fun historyOf(order: JsonObject): JsonObject = order.deepCopy().apply {
        addProperty("isExchanger", true)
        val pair = objectOf("coinPair")
        val settingId = get("exchangerSettingId")
        val from = objectOf("from")
        val to = objectOf("to")
        add("exchangerSettings", JsonObject().apply {
            settingId?.let { add("id", it) }
            from?.let { add("from", it) }
            to?.let { add("to", it) }
            pair?.let { add("coinPair", it) }
        })
        val amount1 = number("amount1") ?: BigDecimal.ZERO
        val market = pair?.number("originalPrice") ?: pair?.number("price") ?: BigDecimal.ZERO
        val sent = number("exchangerSentAmount") ?: BigDecimal.ZERO
        val profit = if (text("status") == "COMPLETED") amount1.multiply(market).subtract(sent) else BigDecimal.ZERO
        val usdt = pair?.number("priceCoin2InUsdt") ?: BigDecimal.ZERO
        add("statistic", JsonObject().apply {
            addProperty("amountInCoinFrom", BigDecimal.ZERO)
            addProperty("amountInCoinTo", profit)
            addProperty("amountInUsdt", profit.multiply(usdt, MathContext.DECIMAL64))
        })
    }

    private fun JsonObject.isFiat(): Boolean =
        text("networkName").equals("fiat", true) || text("networkType").equals("FIAT", true)

    private fun JsonObject.objectOf(name: String): JsonObject? = get(name)?.takeIf { it.isJsonObject }?.asJsonObject

    private fun JsonObject.text(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString

    private fun JsonObject.number(name: String): BigDecimal? =
        get(name)?.takeIf { it.isJsonPrimitive }?.let { try { BigDecimal(it.asString) } catch (e: NumberFormatException) { null } }
}
