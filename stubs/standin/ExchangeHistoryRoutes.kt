// Stand-in servers (see StandInServer.kt): the P2P history of the app backend. The exchanges a
// user took part in (api/exchange/filter, with the orders it made that are still live on their
// exchanger's socket or kept in their exchanger's history), its profit totals (api/statistics)
// and the AML check of an exchange (api/aml/exchange, for users who paid the subscription), read
// from StandInStore.exchangeHistory; the AML risk comes from StandInStore.amlAddressRisk.
package standin

import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.RoundingMode
import okhttp3.mockwebserver.MockResponse

object ExchangeHistoryRoutes {

    fun register(server: StandInServer) {
        val store = server.store

        // Signed with the session key; pages start at 1, newest first unless orderBy (BY_DATE,
        // BY_FEE, BY_PRICE, BY_EARNED, BY_SPEND) and sort (ASC, DESC) say otherwise.
        server.route("POST", "api/exchange/filter") { call ->
            val user = caller(store, call) ?: return@route StandInServer.error(401, "unknown API key or bad signature")
            val filter = Json.obj(call.body)
            val page = filter.number("page")?.toInt() ?: 1
            val size = filter.number("size")?.toInt() ?: 8
            require(page >= 1 && size >= 1) { "page and size start at 1" }
            val isExchanger = filter.get("isExchanger")?.takeIf { it.isJsonPrimitive }?.asBoolean
            val statuses = filter.get("includedStatuses")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }
            val ticker = filter.text("ticker")?.takeIf { it.isNotBlank() }
            val network = filter.text("network")?.takeIf { it.isNotBlank() }
            val from = filter.number("dateFrom")?.toLong()
            val to = filter.number("dateTo")?.toLong()
            val key = sortKey(filter.text("orderBy"))
            val list = (history(store, user) + made(store, user) + live(store, user))
                .filter { isExchanger == null || (it.get("isExchanger")?.asBoolean ?: false) == isExchanger }
                .filter { statuses == null || it.text("status") in statuses }
                .filter { ticker == null || coins(it).any { c -> ticker.equals(c.text("ticker"), true) } }
                .filter { network == null || coins(it).any { c -> network.equals(c.text("networkName"), true) } }
                .filter { e -> val cdt = e.number("cdt")?.toLong() ?: 0L; (from == null || cdt >= from) && (to == null || cdt <= to) }
                .let { if (filter.text("sort") == "ASC") it.sortedBy(key) else it.sortedByDescending(key) }
            StandInServer.signed(Json.gson.toJson(list.drop((page - 1) * size).take(size)))
        }

        // The profit of the user's exchanges, summed per quote coin.
        // Over the exchanges made from startTimestamp to endTimestamp, of the ticker when one is given.
        server.route("POST", "api/statistics") { call ->
            val user = caller(store, call) ?: return@route StandInServer.error(401, "unknown API key or bad signature")
            val request = Json.obj(call.body)
            val start = request.number("startTimestamp")?.toLong() ?: 0
            val end = request.number("endTimestamp")?.toLong() ?: Long.MAX_VALUE
            val ticker = request.text("ticker")?.takeIf { it.isNotBlank() }
            val list = history(store, user).filter { exchange ->
                val settings = exchange.objectOf("exchangerSettings")
                (exchange.number("cdt")?.toLong() ?: 0) in start..end &&
                    (ticker == null || listOf("from", "to").any { settings?.objectOf(it)?.text("ticker") == ticker })
            }
            fun total(field: String) = list.mapNotNull { it.objectOf("statistic")?.number(field) }.fold(BigDecimal.ZERO, BigDecimal::add)
            val body = mapOf(
                "transactionCount" to list.size,
                "statistics" to list.mapNotNull { it.objectOf("statistic") },
                "totalInUSDT" to total("amountInUsdt"),
                "totalInBTC" to total("amountInBTC"),
                "totalInETH" to total("amountInETH"),
            )
            StandInServer.signed(Json.gson.toJson(body))
        }

        // "address" screens the address the client sent from; "transaction" the sender of the
        // client's transaction as the ledger recorded it. The score is the highest risk held for it.
        server.route("POST", "api/aml/exchange") { call ->
            val user = caller(store, call) ?: return@route StandInServer.error(401, "unknown API key or bad signature")
            if (user !in store.paidUsers) return@route StandInServer.error(400, "pay for the subscription to use the AML checks")
            val body = Json.obj(call.body)
            val id = body.text("exchangeId") ?: throw IllegalArgumentException("exchangeId is missing")
            val exchange = history(store, user).firstOrNull { it.text("id") == id }
                ?: return@route StandInServer.error(404, "no exchange $id")
            val address = when (body.text("verificationType")) {
                "address" -> exchange.text("clientSentFromAddress") ?: exchange.text("clientWalletAddress")
                "transaction" -> exchange.text("clientTransactionHash")?.let { hash ->
                    store.transactionByHash(hash)?.from
                } ?: return@route StandInServer.error(400, "the client transaction is not on the ledger")
                else -> throw IllegalArgumentException("verificationType is address or transaction")
            } ?: throw IllegalArgumentException("the exchange has no client address")
            val score = store.amlAddressRisk[address.lowercase()] ?: BigDecimal.ZERO
            val data = mapOf("address" to address, "riskscore" to score.setScale(2, RoundingMode.HALF_UP), "status" to "success")
            StandInServer.json(Json.gson.toJson(mapOf("data" to data)))
        }
    }

    /** What an exchange is ordered by: its date, fee, price, profit in USDT or the amount paid out. */
    private fun sortKey(orderBy: String?): (JsonObject) -> BigDecimal = when (orderBy) {
        "BY_FEE" -> { e -> e.number("transactionFee") ?: BigDecimal.ZERO }
        "BY_PRICE" -> { e -> e.objectOf("coinPair")?.number("price") ?: BigDecimal.ZERO }
        "BY_EARNED" -> { e -> e.objectOf("statistic")?.number("amountInUsdt") ?: BigDecimal.ZERO }
        "BY_SPEND" -> { e -> e.number("exchangerSentAmount") ?: e.number("amount2") ?: BigDecimal.ZERO }
        else -> { e -> e.number("cdt") ?: BigDecimal.ZERO }
    }

    private fun history(store: StandInStore, user: String): List<JsonObject> =
        synchronized(store.exchangeHistory) { store.exchangeHistory.filter { it.user == user }.map { it.exchange.deepCopy() } }

    /** The finished orders [user] made, kept in their exchanger's history, as their client sees them. */
    private fun made(store: StandInStore, user: String): List<JsonObject> =
        synchronized(store.exchangeHistory) { store.exchangeHistory.filter { it.user != user && it.exchange.text("clientMnemonicHash") == user } }
            .map { OrderChatRoutes.view(store, OrderChatRoutes.Found(it.exchange, store.exchangeHistory, true, false)) }

    /** The orders [user] made that an exchanger's socket still holds, as their client sees them. */
    private fun live(store: StandInStore, user: String): List<JsonObject> =
        store.exchangerOrders.flatMap { (apiKey, orders) ->
            synchronized(orders) { orders.filter { it.text("clientMnemonicHash") == user } }
                .map { OrderChatRoutes.view(store, OrderChatRoutes.Found(it, orders, true, true, orders, apiKey)) }
        }

    private fun coins(exchange: JsonObject): List<JsonObject> =
        exchange.objectOf("exchangerSettings")?.let { s -> listOfNotNull(s.objectOf("from"), s.objectOf("to")) } ?: listOf()

    private fun JsonObject.objectOf(name: String): JsonObject? = get(name)?.takeIf { it.isJsonObject }?.asJsonObject

    private fun JsonObject.text(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString

    private fun JsonObject.number(name: String): BigDecimal? =
        get(name)?.takeIf { it.isJsonPrimitive }?.let { try { BigDecimal(it.asString) } catch (e: NumberFormatException) { null } }
}
