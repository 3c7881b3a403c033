// Stand-in for the io.taldano 1inch kit: asks the 1inch API at [baseUrl] for quotes
// (GET {baseUrl}swap/v5.2/{chain id}/quote?src&dst&amount).
package io.taldano.oneinchkit

import com.google.gson.JsonParser
import io.reactivex.Single
import io.taldano.ethereumkit.models.Address
import io.taldano.ethereumkit.models.Chain
import java.math.BigInteger
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

class OneInchKit(private val baseUrl: String, private val apiKey: String?) {

    class OneInchException(message: String) : Exception(message)

    fun getQuoteAsync(chain: Chain, fromToken: Address, toToken: Address, amount: BigInteger): Single<Quote> =
        Single.fromCallable {
            val url = (baseUrl.removeSuffix("/") + "/swap/v5.2/${chain.id}/quote").toHttpUrl().newBuilder()
                .addQueryParameter("src", fromToken.hex)
                .addQueryParameter("dst", toToken.hex)
                .addQueryParameter("amount", amount.toString())
                .addQueryParameter("includeGas", "true")
                .build()
            val request = Request.Builder().url(url).get().apply {
                apiKey?.takeIf { it.isNotEmpty() }?.let { header("Authorization", "Bearer $it") }
            }.build()
            httpClient.newCall(request).execute().use { response ->
                val text = response.body?.string() ?: ""
                if (!response.isSuccessful) throw OneInchException("HTTP ${response.code}: $text")
                val answer = JsonParser.parseString(text).asJsonObject
                Quote(
                    fromTokenAmount = amount,
                    toTokenAmount = BigInteger(answer.get("toAmount").asString),
                    estimatedGas = answer.get("gas")?.asLong ?: 0L,
                )
            }
        }

    companion object {
        private val httpClient = OkHttpClient()

        /** The address 1inch uses for a chain's native coin. */
        val NATIVE_ADDRESS = Address("0xeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee")
    }
}
