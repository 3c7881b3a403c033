// Stand-in servers (see StandInServer.kt): the Elrond (MultiversX) node API the app's ElrondApi
// calls, under "elrond/", answered from the chain ledger (chain "egld"). The ledger keeps EGLD;
// the node API speaks in denominations of 10^-18 EGLD, so every amount is converted on the way.
package standin

import com.elrond.erdkotlin.domain.wallet.models.Address
import com.elrond.erdkotlin.domain.wallet.models.Bech32
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer
import standin.Json.string

object ElrondRoutes {
    const val CHAIN = "egld"

    /** Gas of a plain transfer, and the extra gas for each byte of its data field. */
    private const val MIN_GAS_LIMIT = 50_000L
    private const val GAS_PER_DATA_BYTE = 1_500L
    private const val DECIMALS = 18

    /** Compact, unescaped JSON, as the app writes the text it signs. */
    private val compact = GsonBuilder().disableHtmlEscaping().create()

    /** What the send route learnt of a transaction that the ledger does not keep. */
    private class Sent(val nonce: Long, val gasPrice: Long, val gasLimit: Long, val signature: String)

    fun register(server: StandInServer) {
        val store = server.store
        // Per server, so that two servers (as in tests) do not share what they were sent.
        val sent = ConcurrentHashMap<String, Sent>()

        server.route("GET", "elrond/address/([^/]+)/balance") { call ->
            val address = bech32(call.groups[0])
            answer(
                mapOf(
                    "balance" to toDenomination(store.balance(CHAIN, address)),
                    "blockInfo" to blockInfo(store, address),
                )
            )
        }

        server.route("GET", "elrond/address/([^/]+)/nonce") { call ->
            val address = bech32(call.groups[0])
            answer(mapOf("nonce" to accountNonce(store, address), "blockInfo" to blockInfo(store, address)))
        }

        // The older list: {"data":{"transactions":[...]}}, each keyed "hash".
        server.route("GET", "elrond/address/([^/]+)/transactions") { call ->
            val address = bech32(call.groups[0])
            answer(mapOf("transactions" to transactions(store, sent, address, "hash")))
        }

        // The newer list: a bare JSON array, each keyed "txHash".
        server.route("GET", "elrond/accounts/([^/]+)/transactions") { call ->
            val address = bech32(call.groups[0])
            StandInServer.json(Json.gson.toJson(transactions(store, sent, address, "txHash")))
        }

        server.route("POST", "elrond/transaction/cost") { call ->
            val body = Json.obj(call.body)
            bech32(body.string("sender"))
            bech32(body.string("receiver"))
            answer(mapOf("txGasUnits" to gasUnits(body)))
        }

        server.route("POST", "elrond/transaction/send") { call ->
            val body = Json.obj(call.body)
            val sender = bech32(body.string("sender"))
            val receiver = bech32(body.string("receiver"))
            val signature = body.string("signature")
            require(verify(body, sender, signature)) { "invalid signature" }

            val nonce = body.string("nonce").toLong()
            val expected = accountNonce(store, sender).toLong()
            require(nonce == expected) { "invalid nonce: $nonce, the account's nonce is $expected" }

            val gasPrice = body.string("gasPrice").toLong()
            val gasLimit = body.string("gasLimit").toLong()
            require(gasPrice > 0) { "gas price must be positive" }
            require(gasLimit >= gasUnits(body)) { "insufficient gas limit: $gasLimit" }

            val amount = fromDenomination(BigInteger(body.string("value")))
            val fee = fromDenomination(BigInteger.valueOf(gasLimit).multiply(BigInteger.valueOf(gasPrice)))
            val tx = store.send(CHAIN, sender, receiver, amount, fee, null)
            sent[tx.hash] = Sent(nonce, gasPrice, gasLimit, signature)
            answer(mapOf("txHash" to tx.hash))
        }
    }

    /** The node's envelope around a successful answer. */
    private fun answer(data: Any): okhttp3.mockwebserver.MockResponse =
        StandInServer.json(Json.gson.toJson(mapOf("data" to data, "error" to "", "code" to "successful")))

    private fun bech32(address: String): String {
        require(Address.isValidBech32(address)) { "invalid address: $address" }
        return address
    }

    /** The nonce the account's next transaction must carry: how many it has sent. */
    private fun accountNonce(store: StandInStore, address: String): Int =
        store.transactions(CHAIN, address).count { it.from == address }

    /**
     * The ledger has no blocks: each of its transactions that touch the account counts as one,
     * so the height the account sees grows with every transfer in or out.
     */
    private fun blockInfo(store: StandInStore, address: String): Map<String, Any> {
        val txs = store.transactions(CHAIN, address)
        return mapOf("nonce" to txs.size, "hash" to (txs.lastOrNull()?.hash ?: ""))
    }

    private fun gasUnits(body: JsonObject): Long {
        val data = body.get("data")?.takeIf { !it.isJsonNull }?.asString
        val dataBytes = data?.let { Base64.getDecoder().decode(it).size } ?: 0
        return MIN_GAS_LIMIT + GAS_PER_DATA_BYTE * dataBytes
    }

    /**
     * Checks the ed25519 [signature] (hex) of the sender's key over the transaction's JSON without
     * its signature, in the order and form the wallet signed it.
     */
    private fun verify(body: JsonObject, sender: String, signature: String): Boolean {
        val unsigned = JsonObject()
        for ((key, value) in body.entrySet()) {
            if (key != "signature") unsigned.add(key, value)
        }
        val message = compact.toJson(unsigned).toByteArray(Charsets.UTF_8)
        val signatureBytes = hexBytes(signature) ?: return false
        if (signatureBytes.size != 64) return false
        val (_, data) = Bech32.decode(sender) ?: return false
        val publicKey = Bech32.convertBits(data, 5, 8, false) ?: return false
        val verifier = Ed25519Signer()
        verifier.init(false, Ed25519PublicKeyParameters(publicKey, 0))
        verifier.update(message, 0, message.size)
        return verifier.verifySignature(signatureBytes)
    }

    private fun hexBytes(hex: String): ByteArray? {
        if (hex.length % 2 != 0 || hex.any { Character.digit(it, 16) < 0 }) return null
        return ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
    }

    /** The account's transactions, newest first, in the node's form. */
    private fun transactions(
        store: StandInStore,
        sent: Map<String, Sent>,
        address: String,
        hashKey: String,
    ): List<Map<String, Any>> {
        val txs = store.transactions(CHAIN, address)
        return txs.mapIndexed { index, tx ->
            val info = sent[tx.hash]
            // Without what the send route learnt, the nonce is the transaction's place among
            // those its sender sent (0 for a faucet credit, which has no sender).
            val nonce = info?.nonce
                ?: if (tx.from.isEmpty()) 0L else txs.take(index).count { it.from == tx.from }.toLong()
            val map = LinkedHashMap<String, Any>()
            map[hashKey] = tx.hash
            map["status"] = "success"
            map["receiver"] = tx.to
            map["sender"] = tx.from
            map["value"] = toDenomination(tx.amount)
            map["fee"] = info?.let { BigInteger.valueOf(it.gasLimit).multiply(BigInteger.valueOf(it.gasPrice)).toString() } ?: "0"
            if (info != null) {
                map["signature"] = info.signature
                map["gasLimit"] = info.gasLimit
                map["gasPrice"] = info.gasPrice
                map["gasUsed"] = info.gasLimit
            }
            map["nonce"] = nonce
            map["timestamp"] = tx.timestamp / 1000
            map
        }.reversed()
    }

    private fun toDenomination(egld: BigDecimal): String =
        egld.movePointRight(DECIMALS).setScale(0, RoundingMode.DOWN).toPlainString()

    private fun fromDenomination(value: BigInteger): BigDecimal {
        val egld = BigDecimal(value).movePointLeft(DECIMALS).stripTrailingZeros()
        return if (egld.scale() < 0) egld.setScale(0) else egld
    }
}
