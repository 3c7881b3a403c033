// Stand-in for the io.taldano Ethereum kit: the kit of one EVM account on one chain, talking JSON-RPC to the node at rpcUrl.
package io.taldano.ethereumkit.core

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import io.reactivex.Single
import io.taldano.ethereumkit.models.AccountState
import io.taldano.ethereumkit.models.Address
import io.taldano.ethereumkit.models.Chain
import io.taldano.ethereumkit.models.DefaultBlockParameter
import io.taldano.ethereumkit.models.FullTransaction
import io.taldano.ethereumkit.models.GasPrice
import io.taldano.ethereumkit.models.Transaction
import io.taldano.ethereumkit.models.TransactionData
import io.taldano.ethereumkit.models.TransactionDecoration
import java.math.BigInteger
import java.util.concurrent.atomic.AtomicLong
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * [rpcUrl] is the chain node's JSON-RPC address; the app builds it from its BASE_URL setting.
 */
class EthereumKit(
    val receiveAddress: Address,
    val chain: Chain,
    val rpcUrl: String,
) {
    /** Gas of a plain value transfer. */
    val defaultGasLimit: Long = 21_000

    /** The account's balance read from the node now (a blocking call); null when the node can't be reached. */
    val accountState: AccountState?
        get() = try {
            AccountState(rpc("eth_getBalance", receiveAddress.hex, "latest").asString.hexToBigInteger())
        } catch (e: Exception) {
            null
        }

    /** eth_call of [data] on [contractAddress]: the returned bytes. */
    fun call(contractAddress: Address, data: ByteArray): Single<ByteArray> = Single.fromCallable {
        val call = JsonObject().apply {
            addProperty("to", contractAddress.hex)
            addProperty("data", data.toHexString())
        }
        rpc("eth_call", call, "latest").asString.hexStringToByteArray()
    }

    /** The account's transaction count at [defaultBlockParameter]: the nonce of its next transaction. */
    fun getNonce(defaultBlockParameter: DefaultBlockParameter): Single<Long> = Single.fromCallable {
        rpc("eth_getTransactionCount", receiveAddress.hex, defaultBlockParameter.raw).asString.hexToBigInteger().toLong()
    }

    /** The node's gas price (eth_gasPrice), in wei. */
    fun getGasPrice(): Single<Long> = Single.fromCallable {
        rpc("eth_gasPrice").asString.hexToBigInteger().toLong()
    }

    /** The node's suggested priority fee (eth_maxPriorityFeePerGas), in wei. */
    fun getMaxPriorityFeePerGas(): Single<Long> = Single.fromCallable {
        rpc("eth_maxPriorityFeePerGas").asString.hexToBigInteger().toLong()
    }

    /** The base fee of the latest block, in wei. */
    fun getBaseFeePerGas(): Single<Long> = Single.fromCallable {
        rpc("eth_getBlockByNumber", "latest", false).asJsonObject.get("baseFeePerGas").asString.hexToBigInteger().toLong()
    }

    /** The gas [transactionData] takes when sent from this account at [gasPrice] (eth_estimateGas). */
    fun estimateGas(transactionData: TransactionData, gasPrice: GasPrice): Single<Long> = Single.fromCallable {
        val tx = txObject(transactionData, gasPrice, null, null)
        rpc("eth_estimateGas", tx).asString.hexToBigInteger().toLong()
    }

    /**
     * Sends [transactionData] from this account with eth_sendTransaction (the node holds the account)
     * and gives the transaction as sent; a null [nonce] leaves the nonce to the node.
     */
    fun send(transactionData: TransactionData, gasPrice: GasPrice, gasLimit: Long, nonce: Long?): Single<FullTransaction> =
        Single.fromCallable {
            val hash = rpc("eth_sendTransaction", txObject(transactionData, gasPrice, gasLimit, nonce)).asString
            val receipt = rpc("eth_getTransactionReceipt", hash)
            val failed = receipt.isJsonObject && receipt.asJsonObject.get("status")?.takeIf { !it.isJsonNull }?.asString == "0x0"
            FullTransaction(Transaction(hash.hexStringToByteArray(), transactionData.value, failed), TransactionDecoration())
        }

    private fun txObject(transactionData: TransactionData, gasPrice: GasPrice, gasLimit: Long?, nonce: Long?) = JsonObject().apply {
        addProperty("from", receiveAddress.hex)
        addProperty("to", transactionData.to.hex)
        addProperty("value", transactionData.value.toHex())
        addProperty("data", transactionData.input.toHexString())
        when (gasPrice) {
            is GasPrice.Legacy -> addProperty("gasPrice", gasPrice.legacyGasPrice.toHex())
            is GasPrice.Eip1559 -> {
                addProperty("maxFeePerGas", gasPrice.maxFeePerGas.toHex())
                addProperty("maxPriorityFeePerGas", gasPrice.maxPriorityFeePerGas.toHex())
            }
        }
        gasLimit?.let { addProperty("gas", it.toHex()) }
        nonce?.let { addProperty("nonce", it.toHex()) }
        addProperty("chainId", chain.id.toLong().toHex())
    }

    private fun rpc(method: String, vararg params: Any): JsonElement {
        val body = JsonObject().apply {
            addProperty("jsonrpc", "2.0")
            addProperty("id", requestId.incrementAndGet())
            addProperty("method", method)
            add("params", gson.toJsonTree(params))
        }
        val request = Request.Builder()
            .url(rpcUrl)
            .post(gson.toJson(body).toRequestBody(jsonType))
            .build()
        httpClient.newCall(request).execute().use { response ->
            val text = response.body?.string() ?: ""
            if (!response.isSuccessful) throw RpcException(response.code, "HTTP ${response.code}: $text")
            val reply = gson.fromJson(text, JsonObject::class.java)
            reply.get("error")?.takeIf { it.isJsonObject }?.asJsonObject?.let { error ->
                throw RpcException(error.get("code")?.asInt ?: 0, error.get("message")?.asString ?: text)
            }
            return reply.get("result") ?: throw RpcException(0, "no result in $text")
        }
    }

    /** An error answer of the node, with its JSON-RPC code and message. */
    class RpcException(val code: Int, message: String) : Exception(message)

    companion object {
        private val gson = Gson()
        private val httpClient = OkHttpClient()
        private val jsonType = "application/json".toMediaType()
        private val requestId = AtomicLong()

        private fun String.hexToBigInteger(): BigInteger =
            removePrefix("0x").let { if (it.isEmpty()) BigInteger.ZERO else BigInteger(it, 16) }

        private fun Long.toHex(): String = "0x" + java.lang.Long.toHexString(this)

        private fun BigInteger.toHex(): String = "0x" + toString(16)
    }
}
