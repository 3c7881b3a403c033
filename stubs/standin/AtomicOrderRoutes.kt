// Stand-in servers (see StandInServer.kt): the app backend's steps of an atomic P2P order (one with
// exchangerParams) kept in StandInStore.exchangeHistory, checked against the atomic-swap contract
// (AtomicSwapContract) on the chain ledger: the client's safe (api/exchange/client/send/safe, its
// bail into the contract) and the client's redeem of the exchanger's safe, which the client reports
// as its crypto transaction (api/exchange/client/send/crypto, see ClientOrderRoutes); and the
// exchanger's side of its order (StandInStore.exchangerOrders): its safe
// (api/exchange/exchanger/send/safe) and its redeem of the client's safe, reported as its crypto
// transaction (api/exchange/exchanger/send/crypto, see ExchangerOrderRoutes).
package standin

import com.google.gson.JsonObject
import java.math.BigDecimal
import okhttp3.mockwebserver.MockResponse

object AtomicOrderRoutes {

    fun register(server: StandInServer) {
        val store = server.store

        // The client locked amount1 in the contract: the hash must be a ledger call of the
        // contract by which the client opened the swap named by address (its id in hex).
        server.route("POST", "api/exchange/client/send/safe") { call ->
            val user = caller(store, call) ?: return@route StandInServer.error(401, "unknown API key or bad signature")
            val body = Json.obj(call.body)
            val id = body.text("exchangeId") ?: throw IllegalArgumentException("exchangeId is missing")
            val hash = body.text("transactionHash") ?: throw IllegalArgumentException("transactionHash is missing")
            val swapId = body.text("address") ?: throw IllegalArgumentException("address is missing")
            synchronized(store.exchangeHistory) {
                val order = store.exchangeHistory.firstOrNull { it.user == user && it.exchange.text("id") == id }?.exchange
                    ?: return@route StandInServer.error(404, "no exchange $id")
                if (order.text("exchangerParams").isNullOrEmpty()) return@route StandInServer.error(400, "the exchange is not atomic")
                if (order.text("status") != "NEW") return@route StandInServer.error(400, "the exchange is ${order.text("status")}")
                val tx = ledgerTx(store, hash) ?: return@route StandInServer.error(400, "the transaction is not on the ledger")
                order.add("clientSafe", safe(store, tx, body, swapId) ?: return@route StandInServer.error(400, "the transaction opens no swap $swapId"))
                OrderChatRoutes.setStatus(order, "WAIT_EXCHANGER_TRANSFER")
            }
            StandInServer.signed("OK")
        }

        // The exchanger locked its payout in the contract: the hash must be a ledger call of the
        // contract by which the exchanger opened the swap named by address, once the order is
        // confirmed and before it is paid out.
        server.route("POST", "api/exchange/exchanger/send/safe") { call ->
            val user = caller(store, call) ?: return@route StandInServer.error(401, "unknown API key or bad signature")
            val body = Json.obj(call.body)
            val id = body.text("exchangeId") ?: throw IllegalArgumentException("exchangeId is missing")
            val hash = body.text("transactionHash") ?: throw IllegalArgumentException("transactionHash is missing")
            val swapId = body.text("address") ?: throw IllegalArgumentException("address is missing")
            val orders = store.exchangerOrders.filterKeys { store.dexUsers[it] == user }.values
            val list = orders.firstOrNull { o -> synchronized(o) { o.any { it.text("id") == id } } }
                ?: return@route StandInServer.error(404, "no exchange $id")
            synchronized(list) {
                val order = list.first { it.text("id") == id }
                if (order.text("exchangerParams").isNullOrEmpty()) return@route StandInServer.error(400, "the exchange is not atomic")
                if (order.text("status") !in setOf("NEW", "WAIT_EXCHANGER_TRANSFER")) return@route StandInServer.error(400, "the exchange is ${order.text("status")}")
                val tx = ledgerTx(store, hash) ?: return@route StandInServer.error(400, "the transaction is not on the ledger")
                order.add("exchangerSafe", safe(store, tx, body, swapId) ?: return@route StandInServer.error(400, "the transaction opens no swap $swapId"))
            }
            StandInServer.signed("OK")
        }
    }

    /**
     * The safe that [body] reports, when [tx] is a ledger call of the contract by which its
     * sender opened the swap named [swapId]; null when it is not.
     */
    private fun safe(store: StandInStore, tx: StandInStore.LedgerTx, body: JsonObject, swapId: String): JsonObject? {
        val swap = swap(store, tx.chain, swapId)
        if (tx.to != AtomicSwapContract.ADDRESS || swap == null || swap.sender != tx.from) return null
        return JsonObject().apply {
            add("transactionHash", body.get("transactionHash"))
            addProperty("address", swapId)
            add("amount", body.get("amount"))
            add("vout", body.get("vout"))
        }
    }

    /**
     * The exchanger's redeem of an atomic [order]: [hash] must be the ledger call of the contract
     * that claimed a swap paying the exchanger (the client's safe). It completes the order, with
     * the amount of the exchanger's own safe as the amount sent.
     */
    fun exchangerRedeem(store: StandInStore, order: JsonObject, hash: String): MockResponse? {
        val tx = ledgerTx(store, hash) ?: return StandInServer.error(400, "the transaction is not on the ledger")
        val memo = tx.memo?.removePrefix("0x") ?: ""
        val swap = if (tx.to == AtomicSwapContract.ADDRESS && memo.length >= 8 + 128) swap(store, tx.chain, memo.substring(8, 8 + 64)) else null
        if (swap == null || swap.secret == null || swap.recipient != tx.from)
            return StandInServer.error(400, "the transaction claims no swap for the exchanger")
        val safe = order.get("exchangerSafe")?.takeIf { it.isJsonObject }?.asJsonObject
            ?: return StandInServer.error(400, "the exchanger has sent no safe")
        order.addProperty("exchangerTransactionHash", hash)
        safe.get("amount")?.takeIf { !it.isJsonNull }?.let { order.add("exchangerSentAmount", it) }
        order.addProperty("exchangerTransactionCdt", System.currentTimeMillis())
        OrderChatRoutes.setStatus(order, "COMPLETED")
        return null
    }

    /**
     * The client's redeem of an atomic [order]: [hash] must be the ledger call of the contract that
     * claimed a swap paying the client (the exchanger's safe). Kept as the client's transaction.
     * The client reports it and its safe each as soon as it has them, in either order.
     */
    fun clientRedeem(store: StandInStore, order: JsonObject, hash: String): MockResponse? {
        val tx = ledgerTx(store, hash) ?: return StandInServer.error(400, "the transaction is not on the ledger")
        val memo = tx.memo?.removePrefix("0x") ?: ""
        val swap = if (tx.to == AtomicSwapContract.ADDRESS && memo.length >= 8 + 128) swap(store, tx.chain, memo.substring(8, 8 + 64)) else null
        if (swap == null || swap.secret == null || swap.recipient != tx.from)
            return StandInServer.error(400, "the transaction claims no swap for the client")
        order.addProperty("clientTransactionHash", hash)
        order.addProperty("clientSentFromAddress", tx.from)
        return null
    }

    private fun ledgerTx(store: StandInStore, hash: String): StandInStore.LedgerTx? =
        store.transactionByHash(hash.removePrefix("0x").lowercase())

    private fun swap(store: StandInStore, chain: String, swapId: String): AtomicSwapContract.Swap? =
        store.atomicSwaps[chain + "|" + swapId.removePrefix("0x").lowercase()]

    private fun JsonObject.text(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString
}
