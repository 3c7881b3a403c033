package org.jaltato.wallet.core.factories

import com.google.gson.Gson
import com.google.gson.JsonObject
import io.taldano.marketkit.models.BlockchainType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jaltato.wallet.R
import org.jaltato.wallet.core.FeeRates
import org.jaltato.wallet.core.IFeeRateProvider
import org.jaltato.wallet.core.providers.Translator

/**
 * Fee rate sources of the UTXO chains; the other chains price their fees otherwise.
 */
object FeeRateProviderFactory {

    private val httpClient = OkHttpClient()

    /** The fee rate source of [blockchainType], or null when the chain has no fee rate. */
    fun provider(blockchainType: BlockchainType): IFeeRateProvider? = when (blockchainType) {
        BlockchainType.Bitcoin,
        BlockchainType.BitcoinCash,
        BlockchainType.ECash,
        BlockchainType.Litecoin,
        BlockchainType.Dash -> ServerFeeRateProvider(blockchainType.uid)
        else -> null
    }

    /**
     * Reads the recommended rate (satoshi per byte) of the chain [uid] from the backend:
     * GET {BASE_URL}fee-rates/{uid}, answered with {"recommended": n}.
     */
    private class ServerFeeRateProvider(private val uid: String) : IFeeRateProvider {
        override suspend fun getFeeRates(): FeeRates = withContext(Dispatchers.IO) {
            val url = Translator.getString(R.string.BASE_URL) + "fee-rates/" + uid
            httpClient.newCall(Request.Builder().url(url).get().build()).execute().use { response ->
                val text = response.body?.string() ?: ""
                check(response.isSuccessful) { "Fee rates of $uid: HTTP ${response.code} $text" }
                val json = Gson().fromJson(text, JsonObject::class.java)
                FeeRates(json.get("recommended").asInt)
            }
        }
    }
}
