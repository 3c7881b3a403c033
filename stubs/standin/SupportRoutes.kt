// Stand-in servers (see StandInServer.kt): the support chat. Its socket (R.string.supportWebSocket
// + the user's numeric id, as api/user/current gives it) opens with the chat so far and then
// carries each new message of either side; the user's messages are kept in
// StandInStore.supportChats, where the support agent's side (a test) reads them and answers.
// Chat images are uploaded by api/chat/save and served from public/chat/<name>.
package standin

import com.google.gson.JsonObject
import java.util.Base64
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okio.Buffer

object SupportRoutes {

    /** The id and name the support agent's messages carry. */
    const val SUPPORT_ID = 0L
    const val SUPPORT_NAME = "Support"

    private val lastMessageId = AtomicLong()

    /** An uploaded chat image: who saved it, its bytes and their media type. */
    class ChatFile(val user: String, val bytes: ByteArray, val contentType: String)

    /** One user's (mnemonic hash) support chat: both sides' messages as Message JSON, oldest first. */
    class Chat(val userId: Int, val user: String) {
        val messages = mutableListOf<JsonObject>()
        private val sockets = mutableListOf<WebSocket>()

        /** The values of the user's own messages (a text, or an image's file name), oldest first. */
        fun fromUser(): List<String> = synchronized(this) {
            messages.filter { it["isSender"].asBoolean }.map { it["value"].asString }
        }

        /** The support agent's answer: kept, and sent to each socket the user has open. */
        fun answer(text: String) = add(text, "text", fromUser = false)

        fun add(value: String, type: String, fromUser: Boolean) {
            val message = JsonObject().apply {
                addProperty("id", lastMessageId.incrementAndGet())
                addProperty("userId", if (fromUser) userId.toLong() else SUPPORT_ID)
                addProperty("value", value)
                addProperty("isSender", fromUser)
                addProperty("type", type)
                addProperty("cdt", System.currentTimeMillis())
            }
            val open = synchronized(this) {
                messages += message
                sockets.toList()
            }
            open.forEach { it.send(Json.gson.toJson(message)) }
        }

        /** Registers the socket and gives the snapshot it opens with, under one lock so no message is missed. */
        fun open(socket: WebSocket, userName: String): String = synchronized(this) {
            sockets += socket
            Json.gson.toJson(
                mapOf(
                    "messages" to messages.map { it.deepCopy() },
                    "sender" to mapOf("id" to userId.toLong(), "avatar" to null, "name" to userName),
                    "receiver" to mapOf("id" to SUPPORT_ID, "avatar" to null, "name" to SUPPORT_NAME),
                    "unread" to 0,
                )
            )
        }

        fun close(socket: WebSocket) = synchronized(this) { sockets.remove(socket) }
    }

    fun register(server: StandInServer) {
        val store = server.store

        server.route("GET", "ws/support/([0-9]+)") { call ->
            val userId = call.groups[0].toInt()
            val user = store.userOfNumber(userId) ?: return@route StandInServer.error(404, "no user $userId")
            val chat = store.supportChats.computeIfAbsent(userId) { Chat(userId, user) }
            MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
                override fun onOpen(webSocket: WebSocket, response: Response) {
                    webSocket.send(chat.open(webSocket, store.dexUserNames[user] ?: ""))
                }

                // A frame is {"data": text or uploaded file name, "type": "text" | "image"}; an
                // image must name a file this user saved. Anything else is dropped.
                override fun onMessage(webSocket: WebSocket, text: String) {
                    val frame = try { Json.obj(text) } catch (e: RuntimeException) { return }
                    val value = frame.get("data")?.takeIf { it.isJsonPrimitive }?.asString ?: return
                    when (frame.get("type")?.takeIf { it.isJsonPrimitive }?.asString) {
                        "text" -> if (value.isNotBlank()) chat.add(value, "text", fromUser = true)
                        "image" -> if (store.chatFiles[value]?.user == user) chat.add(value, "image", fromUser = true)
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

        // MediaSave {file: Base64 of the image, timestamp}; answers the name the image is served under.
        server.route("POST", "api/chat/save") { call ->
            val user = caller(store, call) ?: return@route StandInServer.error(401, "unknown API key or bad signature")
            val file = Json.obj(call.body).get("file")?.takeIf { it.isJsonPrimitive }?.asString
                ?: throw IllegalArgumentException("file is missing")
            val bytes = Base64.getDecoder().decode(file)
            val (extension, contentType) = when {
                bytes.size > 3 && bytes[0] == 0x89.toByte() && bytes[1] == 'P'.code.toByte() -> "png" to "image/png"
                bytes.size > 2 && bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte() -> "jpg" to "image/jpeg"
                bytes.size > 3 && bytes[0] == 'G'.code.toByte() && bytes[1] == 'I'.code.toByte() -> "gif" to "image/gif"
                bytes.size > 11 && String(bytes, 8, 4, Charsets.US_ASCII) == "WEBP" -> "webp" to "image/webp"
                else -> return@route StandInServer.error(400, "the file is not an image")
            }
            val name = "${UUID.randomUUID()}.$extension"
            store.chatFiles[name] = ChatFile(user, bytes, contentType)
            StandInServer.signed(name)
        }

        server.route("GET", "public/chat/([^/]+)") { call ->
            val file = store.chatFiles[call.groups[0]] ?: return@route StandInServer.error(404, "no file ${call.groups[0]}")
            MockResponse().setResponseCode(200).setHeader("Content-Type", file.contentType).setBody(Buffer().write(file.bytes))
        }
    }

}
