package org.jaltato.wallet.core.adapters

import com.google.gson.Gson
import com.google.gson.JsonArray
import java.math.BigDecimal
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator

/**
 * The ledger operations of one bitcoin-like wallet that its atomic swaps use: sends from any
 * ledger address (the wallet's own or a swap's safe), balances and the transactions of an
 * address. The calls block; callers run them off the main thread.
 */
class BitcoinLedgerKit(
    val chain: String,
    val receiveAddress: String,
    private val feeOf: (Int) -> BigDecimal,
    private val onSent: () -> Unit,
) {
    /** One transaction of the ledger; [hash] is the ledger's hex hash. */
    class LedgerTransaction(
        val hash: String,
        val from: String,
        val to: String,
        val amount: BigDecimal,
        val memo: String?,
        val timestamp: Long,
    )

    /** The fee of one transfer at [feeRate] satoshi per byte, in whole coins. */
    fun fee(feeRate: Int): BigDecimal = feeOf(feeRate)

    fun balance(address: String): BigDecimal = LedgerClient.balance(chain, address)

    /** Moves [amount] from [from] to [to], [from] paying [fee]; gives the ledger's hex hash. */
    fun send(from: String, to: String, amount: BigDecimal, fee: BigDecimal, memo: String?): String {
        require(amount > BigDecimal.ZERO) { "The amount must be positive" }
        val hash = LedgerClient.send(chain, from, to, amount, fee, memo)
        onSent()
        return hash
    }

    /** The transactions from or to [address], oldest first: GET ledger/{chain}/transactions/{address}. */
    fun transactions(address: String): List<LedgerTransaction> {
        val request = Request.Builder()
            .url("${Translator.getString(R.string.BASE_URL)}ledger/$chain/transactions/$address")
            .get()
            .build()
        val array = httpClient.newCall(request).execute().use { response ->
            val text = response.body?.string() ?: ""
            check(response.isSuccessful) { "Ledger ${request.url.encodedPath}: HTTP ${response.code} $text" }
            gson.fromJson(text, JsonArray::class.java)
        }
        return array.map { element ->
            val json = element.asJsonObject
            LedgerTransaction(
                hash = json.get("hash").asString,
                from = json.get("from").asString,
                to = json.get("to").asString,
                amount = BigDecimal(json.get("amount").asString),
                memo = json.get("memo")?.takeIf { !it.isJsonNull }?.asString,
                timestamp = json.get("timestamp")?.asLong ?: 0L,
            )
        }
    }

    private companion object {
        val httpClient = OkHttpClient()
        val gson = Gson()
    }
}
