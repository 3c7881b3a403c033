// Stand-in for the io.taldano Tron kit: the kit of one Tron account; fee estimates and smart contract calls go to the node's HTTP API.
package io.taldano.tronkit

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import io.taldano.tronkit.contracts.ContractMethodHelper
import io.taldano.tronkit.contracts.trc20.TransferMethod
import io.taldano.tronkit.models.Address
import io.taldano.tronkit.models.Contract
import io.taldano.tronkit.models.TransferContract
import io.taldano.tronkit.models.TriggerSmartContract
import io.taldano.tronkit.network.Network
import io.taldano.tronkit.transaction.Fee
import io.taldano.tronkit.transaction.Signer
import java.math.BigInteger
import java.security.MessageDigest

class TronKit(
    val address: Address,
    val network: Network,
    /** The node's HTTP API, ending in "/". */
    private val nodeUrl: String,
) {
    /** A TRC-20 transfer of amount (in the token's smallest unit) from this account to toAddress. */
    fun transferTrc20TriggerSmartContract(contractAddress: Address, toAddress: Address, amount: BigInteger): TriggerSmartContract {
        val method = TransferMethod(toAddress, amount)
        return TriggerSmartContract(
            label = "",
            ownerAddress = address,
            contractAddress = contractAddress,
            callValue = null,
            callTokenValue = null,
            tokenId = null,
            data = ContractMethodHelper.encodedABI(method.methodId, method.arguments).toRawHexString(),
        )
    }

    /** A TRX transfer of amount (in sun) from this account to toAddress. */
    fun transferContract(amount: BigInteger, toAddress: Address): TransferContract =
        TransferContract(address, toAddress, amount)

    /**
     * The fee items of sending [contract], in sun, from the node's chain parameters and the
     * accounts' state: bandwidth beyond the owner's free bandwidth at the chain's price per byte,
     * a smart contract call's energy (the node's estimate) at the chain's energy price, and the
     * activation of a recipient account that does not exist yet.
     */
    suspend fun estimateFee(contract: Contract): List<Fee> = withContext(Dispatchers.IO) {
        val params = post("wallet/getchainparameters", JsonObject()).getAsJsonArray("chainParameter")
            .associate { it.asJsonObject.get("key").asString to it.asJsonObject.get("value").asLong }
        fun param(key: String) = params[key] ?: throw IllegalStateException("The node gives no $key")

        val fees = mutableListOf<Fee>()
        val bandwidth = when (contract) {
            is TriggerSmartContract -> {
                val estimate = post("wallet/triggerconstantcontract", JsonObject().apply {
                    addProperty("owner_address", contract.ownerAddress.base58)
                    addProperty("contract_address", contract.contractAddress.base58)
                    addProperty("data", contract.data)
                })
                fees += Fee.Energy(estimate.get("energy_used").asLong * param("getEnergyFee"))
                TRIGGER_BANDWIDTH
            }
            is TransferContract -> {
                val recipient = post("wallet/getaccount", JsonObject().apply { addProperty("address", contract.toAddress.base58) })
                if (!recipient.has("address")) {
                    fees += Fee.AccountActivation(param("getCreateNewAccountFeeInSystemContract") + param("getCreateAccountFee"))
                }
                TRANSFER_BANDWIDTH
            }
            else -> throw IllegalArgumentException("${contract.javaClass.simpleName} cannot be estimated")
        }
        val resource = post("wallet/getaccountresource", JsonObject().apply { addProperty("address", address.base58) })
        val freeBandwidth = (resource.get("freeNetLimit")?.asLong ?: 0) - (resource.get("freeNetUsed")?.asLong ?: 0)
        if (freeBandwidth < bandwidth) fees += Fee.Bandwidth(bandwidth * param("getTransactionFee"))
        fees
    }

    /**
     * Sends the smart contract call [contract] from this kit's account, signed by [signer], with
     * its callValue (sun) as the TRX it pays in: the transaction's raw data, its id (the SHA-256
     * of the raw data) and the signature of the id go to the node's wallet/broadcasttransaction.
     * Gives the transaction id as hex; throws when the node rejects it.
     */
    suspend fun send(contract: Contract, signer: Signer): String = withContext(Dispatchers.IO) {
        require(contract is TriggerSmartContract) { "${contract.javaClass.simpleName} cannot be sent" }
        val raw = gson.toJson(JsonObject().apply {
            addProperty("owner_address", address.base58)
            addProperty("contract_address", contract.contractAddress.base58)
            addProperty("data", contract.data)
            addProperty("call_value", contract.callValue ?: BigInteger.ZERO)
            addProperty("timestamp", System.currentTimeMillis())
        }).toByteArray()
        val txId = MessageDigest.getInstance("SHA-256").digest(raw)
        val reply = post("wallet/broadcasttransaction", JsonObject().apply {
            addProperty("txID", txId.toRawHexString())
            addProperty("raw_data_hex", raw.toRawHexString())
            add("signature", JsonArray().apply { add(signer.sign(txId).toRawHexString()) })
        })
        check(reply.get("result")?.asBoolean == true) { "Tron node broadcasttransaction: ${reply.get("message")?.asString}" }
        txId.toRawHexString()
    }

    private fun post(path: String, body: JsonObject): JsonObject {
        val request = Request.Builder().url(nodeUrl + path)
            .post(gson.toJson(body).toRequestBody("application/json".toMediaType())).build()
        return httpClient.newCall(request).execute().use { response ->
            val text = response.body?.string() ?: ""
            check(response.isSuccessful) { "Tron node $path: HTTP ${response.code} $text" }
            gson.fromJson(text, JsonObject::class.java)
        }
    }

    companion object {
        /** Bytes of bandwidth of a TRX transfer and of a TRC-20 transfer call. */
        private const val TRANSFER_BANDWIDTH = 268L
        private const val TRIGGER_BANDWIDTH = 345L

        private val gson = Gson()
        private val httpClient = OkHttpClient()

        /** The kit of [address]; its node is "tron/" under the app's BASE_URL string resource. */
        fun getInstance(context: Context, address: Address, network: Network, apiKeys: List<String>, walletId: String): TronKit {
            val baseUrl = context.getString(context.resources.getIdentifier("BASE_URL", "string", context.packageName))
            return TronKit(address, network, baseUrl + "tron/")
        }
    }
}
