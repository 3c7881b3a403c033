// Stand-in servers (see StandInServer.kt): the order chat, and where the backend finds an order
// for one of its two sides. An order is live while its exchanger's socket holds it
// (StandInStore.exchangerOrders, under the exchanger's API key; its client is clientMnemonicHash)
// and then sits in a user's history (StandInStore.exchangeHistory). The chat's socket
// (R.string.dexWebSocket + order id + "/" + session key) is open to either side, known by the
// session it signed in with: it opens with the chat so far and then carries each new message of
// either side. The messages are kept in StandInStore.orderChats, where the other side (a test)
// reads what the app sent and writes its own. Chat images are saved by api/chat/save
// (SupportRoutes).
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.math.BigDecimal
import java.util.concurrent.atomic.AtomicLong
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse

object OrderChatRoutes {

    private val lastMessageId = AtomicLong()

    /**
     * Order [order] as one of its sides finds it: [lock] guards it, [live] tells whether the
     * exchanger's socket still holds it ([orders], under [exchangerApiKey]), and [asClient] which
     * side the user is.
     */
    class Found(
        val order: JsonObject,
        val lock: Any,
        val asClient: Boolean,
        val live: Boolean,
        val orders: MutableList<JsonObject>? = null,
        val exchangerApiKey: String? = null,
    )

    /** The order [id] that [user] is a side of: a live one first, else one in a history. */
    fun find(store: StandInStore, user: String, id: String): Found? {
        for ((apiKey, orders) in store.exchangerOrders) {
            synchronized(orders) {
                val order = orders.firstOrNull { it.text("id") == id } ?: return@synchronized
                val asClient = order.text("clientMnemonicHash") == user
                if (asClient || store.dexUsers[apiKey] == user) return Found(order, orders, asClient, true, orders, apiKey)
            }
        }
        return synchronized(store.exchangeHistory) {
            // The user's own entry, else the exchanger's entry of an order the user made.
            val own = store.exchangeHistory.firstOrNull { it.user == user && it.exchange.text("id") == id }
            val made = store.exchangeHistory.firstOrNull { it.exchange.text("id") == id && it.exchange.text("clientMnemonicHash") == user }
            when {
                own != null -> Found(own.exchange, store.exchangeHistory, own.exchange.get("isExchanger")?.asBoolean != true, false)
                made != null -> Found(made.exchange, store.exchangeHistory, true, false)
                else -> null
            }
        }
    }

    /**
     * The order as api/exchange/byId gives it to its side: a live order gets its ad's coins as
     * exchangerSettings, its exchanger's session and the side's isExchanger.
     */
    fun view(store: StandInStore, found: Found): JsonObject = synchronized(found.lock) {
        found.order.deepCopy().apply {
            val order = this
            if (found.live && get("exchangerSettings")?.isJsonObject != true) {
                add("exchangerSettings", JsonObject().apply {
                    order.get("exchangerSettingId")?.let { add("id", it) }
                    order.objectOf("from")?.let { add("from", it.deepCopy()) }
                    order.objectOf("to")?.let { add("to", it.deepCopy()) }
                    order.objectOf("coinPair")?.let { add("coinPair", it.deepCopy()) }
                })
            }
            val session = found.exchangerApiKey?.let { store.dexSessions[it] }
            if (session != null && get("exchangerSessionId")?.isJsonObject != true) {
                add("exchangerSessionId", JsonObject().apply { addProperty("sessionId", session) })
            }
            addProperty("isExchanger", !found.asClient)
        }
    }

    /**
     * Runs [change] on the order; a null answer keeps the change and answers "OK". A live order
     * that the change finished moves to its exchanger's history.
     */
    fun update(store: StandInStore, found: Found, finished: Set<String>, change: (JsonObject) -> MockResponse?): MockResponse {
        val moved = synchronized(found.lock) {
            change(found.order)?.let { return it }
            if (found.live && found.order.text("status") in finished) {
                found.orders!!.remove(found.order)
                found.order
            } else null
        }
        if (moved != null) {
            val exchanger = store.dexUsers[found.exchangerApiKey] ?: ""
            store.exchangeHistory += StandInStore.HistoryEntry(exchanger, ExchangerOrderRoutes.historyOf(moved))
        }
        return StandInServer.signed("OK")
    }

    /** Sets the order's [status] and adds it, with the time of the change, to the order's statusHistory. */
    fun setStatus(order: JsonObject, status: String) {
        order.addProperty("status", status)
        val history = order.get("statusHistory")?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray().also { order.add("statusHistory", it) }
        history.add(JsonObject().apply {
            addProperty("status", status)
            addProperty("cdt", System.currentTimeMillis())
        })
    }

    /** One order's chat: both sides' messages as Message JSON (with fromClient), oldest first. */
    class Chat(val orderId: String, val clientId: Long, val exchangerId: Long) {
        val messages = mutableListOf<JsonObject>()
        private val sockets = mutableMapOf<WebSocket, Boolean>()

        /** The values (a text, or an image's file name) of one side's messages, oldest first. */
        fun values(fromClient: Boolean): List<String> = synchronized(this) {
            messages.filter { it["fromClient"].asBoolean == fromClient }.map { it["value"].asString }
        }

        /** A text of the other side (a test): kept, and sent to each open socket. */
        fun say(fromClient: Boolean, text: String) = add(text, "text", fromClient)

        fun add(value: String, type: String, fromClient: Boolean) {
            val message = JsonObject().apply {
                addProperty("id", lastMessageId.incrementAndGet())
                addProperty("userId", if (fromClient) clientId else exchangerId)
                addProperty("value", value)
                addProperty("fromClient", fromClient)
                addProperty("type", type)
                addProperty("cdt", System.currentTimeMillis())
            }
            val open = synchronized(this) {
                messages += message
                sockets.toMap()
            }
            open.forEach { (socket, asClient) -> socket.send(Json.gson.toJson(seenBy(message, asClient))) }
        }

        /** Registers the socket and gives the snapshot it opens with, under one lock so no message is missed. */
        fun open(socket: WebSocket, asClient: Boolean, client: Map<String, Any?>, exchanger: Map<String, Any?>): String =
            synchronized(this) {
                sockets[socket] = asClient
                Json.gson.toJson(
                    mapOf(
                        "messages" to messages.map { seenBy(it, asClient) },
                        "sender" to if (asClient) client else exchanger,
                        "receiver" to if (asClient) exchanger else client,
                        "unread" to 0,
                    )
                )
            }

        fun close(socket: WebSocket) = synchronized(this) { sockets.remove(socket) }

        private fun seenBy(message: JsonObject, asClient: Boolean): JsonObject = message.deepCopy().apply {
            addProperty("isSender", remove("fromClient").asBoolean == asClient)
        }
    }

    fun register(server: StandInServer) {
        val store = server.store

        server.route("GET", "ws/chat/([^/]+)/([^/]+)") { call ->
            val (id, session) = call.groups
            val users = store.dexSessions.filterValues { it == session }.keys.mapNotNull { store.dexUsers[it] }.toSet()
            val (user, found) = users.firstNotNullOfOrNull { u -> find(store, u, id)?.let { u to it } }
                ?: return@route StandInServer.error(404, "no exchange $id for this session")
            val order = view(store, found)
            val clientUser = if (found.asClient) user else order.text("clientMnemonicHash")
            val exchangerUser = if (found.asClient) found.exchangerApiKey?.let { store.dexUsers[it] } else user
            val clientId = clientUser?.let { store.userNumber(it).toLong() } ?: order.number("clientId")?.toLong() ?: 0L
            val exchangerId = exchangerUser?.let { store.userNumber(it).toLong() } ?: ClientOrderRoutes.exchangerOf(order)
            fun side(name: String?, id: Long) = mapOf("id" to id, "avatar" to null, "name" to (name ?: ""))
            val client = side(order.text("clientName") ?: clientUser?.let { store.dexUserNames[it] }, clientId)
            val exchanger = side(order.text("exchangerName") ?: exchangerUser?.let { store.dexUserNames[it] }, exchangerId)
            val chat = store.orderChats.computeIfAbsent(id) { Chat(id, clientId, exchangerId) }
            MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
                override fun onOpen(webSocket: WebSocket, response: Response) {
                    webSocket.send(chat.open(webSocket, found.asClient, client, exchanger))
                }

                // A frame is {"data": text or uploaded file name, "type": "text" | "image"}; an
                // image must name a file this user saved. Anything else is dropped.
                override fun onMessage(webSocket: WebSocket, text: String) {
                    val frame = try { Json.obj(text) } catch (e: RuntimeException) { return }
                    val value = frame.get("data")?.takeIf { it.isJsonPrimitive }?.asString ?: return
                    when (frame.get("type")?.takeIf { it.isJsonPrimitive }?.asString) {
                        "text" -> if (value.isNotBlank()) chat.add(value, "text", found.asClient)
                        "image" -> if (store.chatFiles[value]?.user == user) chat.add(value, "image", found.asClient)
                    }
                }

                override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                    chat.close(webSocket)
                    webSocket.close(1000, null)
                }

                override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                    chat.close(webSocket)
                }
            })
        }
    }

    private fun JsonObject.objectOf(name: String): JsonObject? = get(name)?.takeIf { it.isJsonObject }?.asJsonObject

    private fun JsonObject.text(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString

    private fun JsonObject.number(name: String): BigDecimal? =
        get(name)?.takeIf { it.isJsonPrimitive }?.let { try { BigDecimal(it.asString) } catch (e: NumberFormatException) { null } }
}
