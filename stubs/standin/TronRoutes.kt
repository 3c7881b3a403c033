// Stand-in servers (see StandInServer.kt): the Tron node's fee inputs, answered from the chain
// ledger: POST tron/wallet/getchainparameters, getaccount, getaccountresource and
// triggerconstantcontract (the energy a TRC-20 transfer uses). Addresses are Base58 "T...".
// The node runs the atomic-swap contract (AtomicSwapContract) at SWAP_CONTRACT: its constant
// call swaps(bytes32) through triggerconstantcontract, and its calls as signed transactions
// through broadcasttransaction (as TronKit.send makes them).
package standin

import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.BigInteger
import org.bitcoinj.core.Base58
import org.bitcoinj.core.ECKey
import org.bitcoinj.core.Sha256Hash
import org.bouncycastle.crypto.digests.KeccakDigest
import standin.Json.string

object TronRoutes {
    /** Sun per bandwidth byte, sun per energy unit, and the fees of activating a new account. */
    private const val TRANSACTION_FEE = 1_000L
    private const val ENERGY_FEE = 420L
    private const val CREATE_ACCOUNT_FEE = 100_000L
    private const val CREATE_NEW_ACCOUNT_FEE_IN_SYSTEM_CONTRACT = 1_000_000L

    /** Free bandwidth a day, and the bandwidth of a TRX transfer. */
    private const val FREE_NET_LIMIT = 1_500L
    private const val TRANSFER_BANDWIDTH = 268L

    /** Energy of a TRC-20 transfer to a holder of the token, and to an address that holds none. */
    private const val TRANSFER_ENERGY = 14_650L
    private const val NEW_HOLDER_TRANSFER_ENERGY = 29_650L

    /** Energy of a call of the atomic-swap contract. */
    private const val SWAP_ENERGY = 45_000L

    /** The atomic-swap contract's address, and how this ledger names its addresses (Base58) and TRX (6 decimals). */
    private val SWAP_CONTRACT = base58("54460c653b3e3ffd8e3dd608b5e89d729723f510")
    private val HOST = AtomicSwapContract.Host(SWAP_CONTRACT, 6) { base58(it.removePrefix("0x")) }

    fun register(server: StandInServer) {
        val store = server.store
        server.route("POST", "tron/wallet/getchainparameters") { _ ->
            val params = listOf(
                "getTransactionFee" to TRANSACTION_FEE,
                "getEnergyFee" to ENERGY_FEE,
                "getCreateAccountFee" to CREATE_ACCOUNT_FEE,
                "getCreateNewAccountFeeInSystemContract" to CREATE_NEW_ACCOUNT_FEE_IN_SYSTEM_CONTRACT,
            ).map { (key, value) -> mapOf("key" to key, "value" to value) }
            StandInServer.json(Json.gson.toJson(mapOf("chainParameter" to params)))
        }
        // An account exists once TRX reached it or left it.
        server.route("POST", "tron/wallet/getaccount") { call ->
            val address = Json.obj(call.body).string("address")
            val exists = store.transactions("tron", address).isNotEmpty()
            val account = if (exists) mapOf("address" to address, "balance" to store.balance("tron", address).movePointRight(6).toLong()) else emptyMap()
            StandInServer.json(Json.gson.toJson(account))
        }
        // Bandwidth used today: that of each transfer the address sent since midnight (UTC).
        server.route("POST", "tron/wallet/getaccountresource") { call ->
            val address = Json.obj(call.body).string("address")
            val midnight = System.currentTimeMillis() / 86_400_000L * 86_400_000L
            val used = store.transactions("tron", address).count { it.from == address && it.timestamp >= midnight } * TRANSFER_BANDWIDTH
            StandInServer.json(Json.gson.toJson(mapOf("freeNetLimit" to FREE_NET_LIMIT, "freeNetUsed" to minOf(used, FREE_NET_LIMIT))))
        }
        // The swap contract answers its constant call; of other contracts only transfer(address,uint256)
        // is known: more energy when the recipient holds none of the token.
        server.route("POST", "tron/wallet/triggerconstantcontract") { call ->
            val body = Json.obj(call.body)
            val data = body.string("data").removePrefix("0x")
            if (body.string("contract_address") == SWAP_CONTRACT) {
                val reply = try {
                    mapOf("constant_result" to listOf(hex(AtomicSwapContract.call(store, "tron", bytes(data)))))
                } catch (e: IllegalArgumentException) {
                    mapOf("result" to mapOf("code" to "CONTRACT_EXE_ERROR", "message" to e.message))
                }
                return@route StandInServer.json(Json.gson.toJson(reply))
            }
            require(data.startsWith("a9059cbb") && data.length >= 8 + 64) { "only TRC-20 transfers can be estimated" }
            val recipient = base58(data.substring(8 + 24, 8 + 64))
            val holds = store.balance("tron:" + body.string("contract_address"), recipient) > BigDecimal.ZERO
            val reply = JsonObject().apply {
                addProperty("energy_used", if (holds) TRANSFER_ENERGY else NEW_HOLDER_TRANSFER_ENERGY)
            }
            StandInServer.json(Json.gson.toJson(reply))
        }
        // A transaction whose id is the hash of its raw data and whose signature recovers to its
        // owner; only calls of the swap contract are run, paying the call's energy in TRX.
        server.route("POST", "tron/wallet/broadcasttransaction") { call ->
            val body = Json.obj(call.body)
            val reply = try {
                val raw = bytes(body.string("raw_data_hex"))
                val txId = Sha256Hash.hash(raw)
                require(hex(txId) == body.string("txID")) { "the txID is not the hash of the raw data" }
                val tx = Json.obj(String(raw))
                val owner = hex20(tx.string("owner_address"))
                require(signer(txId, bytes(body.getAsJsonArray("signature")[0].asString)) == owner) { "the signature is not the owner's" }
                require(tx.string("contract_address") == SWAP_CONTRACT) { "no contract runs at ${tx.string("contract_address")}" }
                val fee = BigDecimal.valueOf(SWAP_ENERGY * ENERGY_FEE).movePointLeft(6)
                AtomicSwapContract.send(store, "tron", "0x$owner", BigInteger(tx.string("call_value")), bytes(tx.string("data")), fee, host = HOST)
                mapOf("result" to true, "txid" to hex(txId))
            } catch (e: IllegalArgumentException) {
                mapOf("result" to false, "message" to e.message)
            }
            StandInServer.json(Json.gson.toJson(reply))
        }
    }

    /** The hex of the 20-byte account id of the key that made the 65-byte signature (r, s, recovery id) of [hash]. */
    private fun signer(hash: ByteArray, signature: ByteArray): String? {
        require(signature.size == 65) { "a signature has 65 bytes" }
        val ecdsa = ECKey.ECDSASignature(BigInteger(1, signature.copyOfRange(0, 32)), BigInteger(1, signature.copyOfRange(32, 64)))
        val key = ECKey.recoverFromSignature(signature[64].toInt(), ecdsa, Sha256Hash.wrap(hash), false) ?: return null
        val point = key.pubKeyPoint.getEncoded(false)
        val digest = KeccakDigest(256)
        digest.update(point, 1, point.size - 1)
        return hex(ByteArray(32).also { digest.doFinal(it, 0) }.copyOfRange(12, 32))
    }

    /** The hex of the 20-byte account id of a Base58 "T..." address. */
    private fun hex20(base58: String): String {
        val payload = Base58.decodeChecked(base58)
        require(payload.size == 21 && payload[0] == 0x41.toByte()) { "not a Tron address: $base58" }
        return hex(payload.copyOfRange(1, 21))
    }

    private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }

    private fun bytes(hex: String) = hex.removePrefix("0x").chunked(2).map { it.toInt(16).toByte() }.toByteArray()

    private fun base58(hex20: String): String {
        val payload = byteArrayOf(0x41) + hex20.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        return Base58.encode(payload + Sha256Hash.hashTwice(payload).copyOfRange(0, 4))
    }
}
