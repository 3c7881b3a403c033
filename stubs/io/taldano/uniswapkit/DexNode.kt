// Stand-in for the io.taldano Uniswap kit: reads pool state from the chain node's DEX endpoints
// (GET {node url}dex/...), which the kit asks instead of calling pool contracts.
package io.taldano.uniswapkit

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.taldano.ethereumkit.models.RpcSource
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

internal object DexNode {
    private val httpClient = OkHttpClient()

    class DexException(message: String) : Exception(message)

    fun get(rpcSource: RpcSource, path: String, query: Map<String, String>): JsonObject {
        val base = when (rpcSource) {
            is RpcSource.Http -> rpcSource.url
        }
        val url = (base.removeSuffix("/") + "/" + path).toHttpUrl().newBuilder().apply {
            query.forEach { (name, value) -> addQueryParameter(name, value) }
        }.build()
        httpClient.newCall(Request.Builder().url(url).get().build()).execute().use { response ->
            val text = response.body?.string() ?: ""
            if (!response.isSuccessful) throw DexException("HTTP ${response.code}: $text")
            return JsonParser.parseString(text).asJsonObject
        }
    }
}
