// Stand-in for the exchangers' TCP socket (R.string.dexSocketPort) that the app's DexHTTPClient
// keeps open: each frame is a 4-byte big-endian length and that many UTF-8 bytes. The app sends
// {apiKey, reserve, signature}, reserve being the JSON array of its balances signed with its
// session key; the answer is {payload, signature}, payload the JSON of {exchanges, reserves} for
// that exchanger, signed with the stand-in server's key (R.string.dexPublicKey).
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.EOFException
import java.io.IOException
import java.math.BigDecimal
import java.math.BigInteger
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.security.MessageDigest
import kotlin.concurrent.thread
import org.bouncycastle.asn1.ASN1InputStream
import org.bouncycastle.asn1.ASN1Integer
import org.bouncycastle.asn1.ASN1Sequence
import org.bouncycastle.asn1.sec.SECNamedCurves
import org.bouncycastle.crypto.params.ECDomainParameters
import org.bouncycastle.crypto.params.ECPublicKeyParameters
import org.bouncycastle.crypto.signers.ECDSASigner

class ExchangerSocketServer(private val store: StandInStore) {

    private var server: ServerSocket? = null

    /** Binds [port] on [host]; a server this process started before on the port is closed first. */
    fun start(host: String = StandInServer.HOST, port: Int = PORT) {
        synchronized(running) { running.remove(port)?.close() }
        val socket = ServerSocket().apply {
            reuseAddress = true
            bind(InetSocketAddress(InetAddress.getByName(host), port))
        }
        server = socket
        synchronized(running) { running[port] = this }
        thread(isDaemon = true, name = "exchanger-socket-$port") {
            while (!socket.isClosed) {
                val client = try { socket.accept() } catch (e: IOException) { break }
                thread(isDaemon = true, name = "exchanger-socket-client") { serve(client) }
            }
        }
    }

    fun close() {
        server?.close()
    }

    /**
     * Answers every frame of one connection. A request that can't be read or isn't signed with the
     * session key registered for its API key closes the connection, as the app then reconnects.
     */
    private fun serve(client: Socket) {
        client.use {
            val input = DataInputStream(it.getInputStream())
            val output = DataOutputStream(it.getOutputStream())
            while (!it.isClosed) {
                val length = try { input.readInt() } catch (e: IOException) { return }
                if (length < 0 || length > MAX_FRAME) return
                val bytes = ByteArray(length)
                try { input.readFully(bytes) } catch (e: EOFException) { return }
                val reply = answer(String(bytes, Charsets.UTF_8))?.toByteArray(Charsets.UTF_8) ?: return
                output.writeInt(reply.size)
                output.write(reply)
                output.flush()
            }
        }
    }

    /** The reply frame's text for one request, or null when the request is refused. */
    fun answer(requestText: String): String? {
        val request = try { Json.obj(requestText) } catch (e: Exception) { return null }
        val apiKey = request.text("apiKey") ?: return null
        val reserveText = request.text("reserve") ?: return null
        val signature = request.text("signature") ?: return null
        val sessionKey = store.dexSessions[apiKey] ?: return null
        if (!verify(reserveText.toByteArray(Charsets.UTF_8), signature, sessionKey)) return null
        val reported = try {
            JsonParser.parseString(reserveText).takeIf { it.isJsonArray }?.asJsonArray ?: return null
        } catch (e: Exception) {
            return null
        }
        store.exchangerReserves[apiKey] = reported

        val orders = store.exchangerOrders[apiKey]?.let { synchronized(it) { it.map { order -> order.deepCopy() } } } ?: listOf()
        val payload = JsonObject().apply {
            add("exchanges", JsonArray().apply { orders.forEach { add(it) } })
            add("reserves", JsonArray().apply {
                reported.filter { it.isJsonObject }.forEach { add(reserveOf(apiKey, it.asJsonObject, orders)) }
            })
        }
        val payloadText = Json.gson.toJson(payload)
        val payloadSignature = StandInServer.sign(payloadText.toByteArray(Charsets.UTF_8))
        // A tampered reply keeps the signature of the payload the server sent.
        val sent = store.tamperedSockets[apiKey]?.let { slipped ->
            Json.gson.toJson(payload.deepCopy().apply { getAsJsonArray("exchanges").add(slipped.deepCopy()) })
        } ?: payloadText
        return Json.gson.toJson(mapOf(
            "payload" to sent,
            "signature" to payloadSignature
        ))
    }

    /**
     * One reported balance as a reserve: the amount the exchanger's open orders already claim of
     * it (their amount2, paid out in this coin) is its reservedAmount, and those orders are its
     * transactions.
     */
    private fun reserveOf(apiKey: String, reported: JsonObject, orders: List<JsonObject>): JsonObject {
        val coin = reported.get("coin")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        val claiming = orders.filter { order ->
            order.text("status") in OPEN_STATUSES &&
                order.get("to")?.takeIf { it.isJsonObject }?.asJsonObject?.let { sameCoin(it, coin) } == true
        }
        val reserved = claiming.fold(BigDecimal.ZERO) { sum, order -> sum + (order.decimal("amount2") ?: BigDecimal.ZERO) }
        val id = MessageDigest.getInstance("SHA-256")
            .digest("$apiKey|${coin.text("ticker")}|${coin.text("networkName")}|${coin.text("networkType")}".toByteArray())
            .take(16).joinToString("") { "%02x".format(it) }
        return JsonObject().apply {
            addProperty("id", id)
            add("coin", coin)
            reported.get("reserve")?.let { add("reserve", it) }
            addProperty("reservedAmount", reserved)
            reported.get("walletAddress")?.let { add("walletAddress", it) }
            add("transactions", JsonArray().apply {
                claiming.forEach { order ->
                    add(JsonObject().apply {
                        copy(order, "id", "id")
                        copy(order, "status", "status")
                        copy(order, "amount1", "amountFrom")
                        copy(order, "amount2", "amountTo")
                        copy(order, "exchangerConfirmedAmount", "exchangerConfirmedAmount")
                        copy(order, "transactionFee", "transactionFee")
                        copy(order, "clientWalletAddress", "clientWalletAddress")
                        copy(order, "clientParams", "clientParams")
                        copy(order, "exchangerParams", "exchangerParams")
                        copy(order, "isConfirmed", "isConfirmed")
                        copy(order, "exchangerSettingId", "exchangerSettingsId")
                        copy(order, "to", "coinTo")
                        order.get("coinPair")?.takeIf { it.isJsonObject }?.asJsonObject?.get("price")
                            ?.let { add("price", it) }
                    })
                }
            })
        }
    }

    private fun sameCoin(a: JsonObject, b: JsonObject): Boolean =
        a.text("ticker").equals(b.text("ticker"), ignoreCase = true) &&
            a.text("networkName").equals(b.text("networkName"), ignoreCase = true) &&
            (a.text("networkType") ?: "").equals(b.text("networkType") ?: "", ignoreCase = true)

    private fun JsonObject.copy(from: JsonObject, name: String, asName: String) {
        from.get(name)?.takeIf { !it.isJsonNull }?.let { add(asName, it) }
    }

    companion object {
        /** R.string.dexSocketPort. */
        const val PORT = 18081

        private const val MAX_FRAME = 16 * 1024 * 1024

        /** Orders whose payout is still owed, so it is held out of the exchanger's reserve. */
        private val OPEN_STATUSES = setOf("NEW", "WAIT_EXCHANGER_VERIFY", "WAIT_EXCHANGER_TRANSFER")

        private val running = HashMap<Int, ExchangerSocketServer>()

        private fun JsonObject.text(name: String): String? =
            get(name)?.takeIf { it.isJsonPrimitive }?.asString

        private fun JsonObject.decimal(name: String): BigDecimal? =
            get(name)?.takeIf { it.isJsonPrimitive }?.let { e: JsonElement ->
                try { BigDecimal(e.asString) } catch (ex: NumberFormatException) { null }
            }

        private fun hex(text: String): ByteArray {
            val clean = text.removePrefix("0x")
            require(clean.length % 2 == 0) { "odd hex length" }
            return ByteArray(clean.length / 2) { clean.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
        }

        /** ECDSA on secp256k1 over SHA-256 of [message]; [signature] is DER in hex. */
        fun verify(message: ByteArray, signature: String, publicKeyHex: String): Boolean = try {
            val curve = SECNamedCurves.getByName("secp256k1")
            val domain = ECDomainParameters(curve.curve, curve.g, curve.n, curve.h)
            val point = curve.curve.decodePoint(hex(publicKeyHex))
            val sequence = ASN1InputStream(hex(signature)).use { it.readObject() as ASN1Sequence }
            val r: BigInteger = (sequence.getObjectAt(0) as ASN1Integer).value
            val s: BigInteger = (sequence.getObjectAt(1) as ASN1Integer).value
            val verifier = ECDSASigner()
            verifier.init(false, ECPublicKeyParameters(point, domain))
            verifier.verifySignature(MessageDigest.getInstance("SHA-256").digest(message), r, s)
        } catch (e: Exception) {
            false
        }
    }
}
