// Stand-in servers (see StandInServer.kt): the Tron node's fee inputs, answered from the chain
// ledger: POST tron/wallet/getchainparameters, getaccount, getaccountresource and
// triggerconstantcontract (the energy a TRC-20 transfer uses). Addresses are Base58 "T...".
package standin

import com.google.gson.JsonObject
import java.math.BigDecimal
import org.bitcoinj.core.Base58
import org.bitcoinj.core.Sha256Hash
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
        // Only transfer(address,uint256) is known: more energy when the recipient holds none of the token.
        server.route("POST", "tron/wallet/triggerconstantcontract") { call ->
            val body = Json.obj(call.body)
            val data = body.string("data").removePrefix("0x")
            require(data.startsWith("a9059cbb") && data.length >= 8 + 64) { "only TRC-20 transfers can be estimated" }
            val recipient = base58(data.substring(8 + 24, 8 + 64))
            val holds = store.balance("tron:" + body.string("contract_address"), recipient) > BigDecimal.ZERO
            val reply = JsonObject().apply {
                addProperty("energy_used", if (holds) TRANSFER_ENERGY else NEW_HOLDER_TRANSFER_ENERGY)
            }
            StandInServer.json(Json.gson.toJson(reply))
        }
    }

    private fun base58(hex20: String): String {
        val payload = byteArrayOf(0x41) + hex20.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        return Base58.encode(payload + Sha256Hash.hashTwice(payload).copyOfRange(0, 4))
    }
}
