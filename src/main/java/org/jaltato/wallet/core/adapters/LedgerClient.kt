package org.jaltato.wallet.core.adapters

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.math.BigDecimal
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator

/**
 * The chain ledger of the backend under R.string.BASE_URL: ledger/{chain}/balance/{address} and
 * ledger/{chain}/send. Amounts are in whole coins. The calls block; callers run them off the
 * main thread.
 */
object LedgerClient {

    private val httpClient = OkHttpClient()
    private val gson = Gson()
    private val jsonType = "application/json".toMediaType()

    private val baseUrl: String
        get() = Translator.getString(R.string.BASE_URL)

    fun balance(chain: String, address: String): BigDecimal {
        val json = call(Request.Builder().url("${baseUrl}ledger/$chain/balance/$address").get().build())
        return BigDecimal(json.get("balance").asString)
    }

    /** The transfers from and to [address] on [chain], oldest first. */
    fun transactions(chain: String, address: String): List<JsonObject> {
        val request = Request.Builder().url("${baseUrl}ledger/$chain/transactions/$address").get().build()
        return httpClient.newCall(request).execute().use { response ->
            val text = response.body?.string() ?: ""
            check(response.isSuccessful) { "Ledger ${request.url.encodedPath}: HTTP ${response.code} $text" }
            gson.fromJson(text, JsonArray::class.java).map { it.asJsonObject }
        }
    }

    /** Moves [amount] from [from] to [to], [from] paying [fee] as well; gives the transaction hash. */
    fun send(chain: String, from: String, to: String, amount: BigDecimal, fee: BigDecimal, memo: String?): String {
        val body = JsonObject().apply {
            addProperty("from", from)
            addProperty("to", to)
            addProperty("amount", amount.toPlainString())
            addProperty("fee", fee.toPlainString())
            if (memo != null) addProperty("memo", memo)
        }
        val request = Request.Builder()
            .url("${baseUrl}ledger/$chain/send")
            .post(gson.toJson(body).toRequestBody(jsonType))
            .build()
        return call(request).get("hash").asString
    }

    private fun call(request: Request): JsonObject =
        httpClient.newCall(request).execute().use { response ->
            val text = response.body?.string() ?: ""
            check(response.isSuccessful) { "Ledger ${request.url.encodedPath}: HTTP ${response.code} $text" }
            gson.fromJson(text, JsonObject::class.java)
        }
}
