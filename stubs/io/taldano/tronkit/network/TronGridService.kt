// Stand-in for the io.taldano Tron kit: TronGrid API client of one network.
package io.taldano.tronkit.network

import com.google.gson.Gson
import com.google.gson.JsonObject
import io.taldano.tronkit.models.Address
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class TronGridService(
    val network: Network,
    val apiKeyProvider: ApiKeyProvider,
) {
    /**
     * A constant call (wallet/triggerconstantcontract) of [data] (hex) on the contract whose 20
     * bytes are [contractAddress] (hex): the bytes the contract answers. Throws when the node
     * rejects the call.
     */
    suspend fun ethCall(contractAddress: String, data: String): ByteArray = withContext(Dispatchers.IO) {
        val body = JsonObject().apply {
            addProperty("contract_address", Address.fromHex(contractAddress).base58)
            addProperty("data", data)
        }
        val request = Request.Builder().url(network.tronGridUrl + "wallet/triggerconstantcontract")
            .apply { apiKeyProvider.apiKeys.firstOrNull()?.let { header("TRON-PRO-API-KEY", it) } }
            .post(gson.toJson(body).toRequestBody("application/json".toMediaType())).build()
        val reply = httpClient.newCall(request).execute().use { response ->
            val text = response.body?.string() ?: ""
            check(response.isSuccessful) { "TronGrid triggerconstantcontract: HTTP ${response.code} $text" }
            gson.fromJson(text, JsonObject::class.java)
        }
        val result = reply.getAsJsonArray("constant_result")?.firstOrNull()?.asString
            ?: throw IllegalStateException("TronGrid triggerconstantcontract: ${reply.getAsJsonObject("result")?.get("message")?.asString}")
        ByteArray(result.length / 2) { i -> result.substring(2 * i, 2 * i + 2).toInt(16).toByte() }
    }

    companion object {
        private val gson = Gson()
        private val httpClient = OkHttpClient()
    }
}
