// Stand-in servers (see StandInServer.kt): the Exzi OTC orders behind ExziManager (BASE_URL +
// "otc/exzi/"). An order on pair BASEQUOTE sells the base coin for the quote coin at the rate of
// the OTC price table (StandInStore.otcPrices, USD per coin, as OtcRoutes'): the volume (base) or
// the quote amount is asked, the other is worked out, and the order gets its own deposit address
// on the base coin's chain ledger. A proof of deposit names a transaction that must be on that
// ledger (an EVM hash may come with "0x"), paying the order's deposit address its amount to
// deposit; then the order is paid.
package standin

import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.RoundingMode
import java.security.MessageDigest
import org.bitcoinj.core.SegwitAddress
import org.bitcoinj.params.MainNetParams

object ExziRoutes {

    /** A coin the desk trades: the ledger chain its deposits arrive on. */
    private class Coin(val chain: String)

    private val coins = mapOf(
        "BTC" to Coin("bitcoin"),
        "ETH" to Coin("ethereum"),
        "LTC" to Coin("litecoin"),
        "BCH" to Coin("bitcoincash"),
        "DASH" to Coin("dash"),
        "TRX" to Coin("tron"),
    )

    /** Whether the desk trades [coin]. */
    fun trades(coin: String) = coin in coins

    /** The order statuses and their labels. */
    private const val AWAITING_DEPOSIT = 0
    private const val PAID = 1
    private val LABELS = mapOf(AWAITING_DEPOSIT to "awaiting deposit", PAID to "deposit received")

    fun register(server: StandInServer) {
        val store = server.store

        server.route("POST", "otc/exzi/orders") { call ->
            val body = Json.obj(call.body)
            val pair = body.text("pair") ?: return@route refused("pair is missing")
            val (base, quote) = split(pair) ?: return@route refused("unknown pair $pair")
            if (body.get("trade_order_side")?.asInt != 0) return@route refused("only sell orders (side 0) are taken")
            val withdrawAddress = body.text("withdraw_address") ?: return@route refused("withdraw_address is missing")
            val rate = store.otcPrices.getValue(base).divide(store.otcPrices.getValue(quote), 8, RoundingMode.HALF_UP)
            val volume = body.text("volume_requested")?.toBigDecimalOrNull()
            val quoteQty = body.text("quoteOrderQty_requested")?.toBigDecimalOrNull()
            val amountToDeposit = volume ?: quoteQty?.divide(rate, 8, RoundingMode.UP)
            val amountOut = quoteQty ?: volume?.multiply(rate)?.setScale(8, RoundingMode.DOWN)
            if (amountToDeposit == null || amountOut == null || amountToDeposit <= BigDecimal.ZERO) {
                return@route errors("volume_requested", "an amount is required")
            }
            val order = store.addExziOrder { id ->
                JsonObject().apply {
                    addProperty("id", id)
                    add("pair", JsonObject().apply { addProperty("base", base); addProperty("quote", quote) })
                    addProperty("volume_requested", amountToDeposit.stripTrailingZeros().toPlainString())
                    addProperty("quoteOrderQty_requested", amountOut.stripTrailingZeros().toPlainString())
                    addProperty("rate_processed", rate.stripTrailingZeros().toPlainString())
                    add("deposit_currency", JsonObject().apply { addProperty("iso3", base); addProperty("name", base) })
                    addProperty("deposit_network_type", body.text("deposit_network_type") ?: coins.getValue(base).chain)
                    addProperty("amount_to_deposit", amountToDeposit.stripTrailingZeros().toPlainString())
                    addProperty("withdraw_address", withdrawAddress)
                    addProperty("withdraw_network_type", body.text("withdraw_network_type") ?: coins.getValue(quote).chain)
                    add("deposit_destination", JsonObject().apply {
                        addProperty("address", depositAddress(coins.getValue(base).chain, id))
                    })
                    addProperty("status", AWAITING_DEPOSIT)
                    addProperty("status_label", LABELS[AWAITING_DEPOSIT])
                }
            }
            StandInServer.json(Json.gson.toJson(mapOf("status" to true, "data" to mapOf("order" to order))))
        }

        server.route("POST", "otc/exzi/orders/([0-9]+)/proof-deposit") { call ->
            val order = store.exziOrders[call.groups[0].toInt()] ?: return@route StandInServer.error(404, "no such order")
            val txid = Json.obj(call.body).text("txid") ?: return@route StandInServer.error(400, "txid is missing")
            synchronized(order) {
                val base = order.getAsJsonObject("pair").get("base").asString
                val address = order.getAsJsonObject("deposit_destination").get("address").asString
                val amount = BigDecimal(order.get("amount_to_deposit").asString)
                val tx = store.transaction(coins.getValue(base).chain, txid.removePrefix("0x").lowercase())
                    ?: return@route StandInServer.error(400, "transaction $txid is not on the ${coins.getValue(base).chain} ledger")
                if (tx.to != address) return@route StandInServer.error(400, "transaction $txid does not pay $address")
                if (tx.amount.compareTo(amount) != 0) return@route StandInServer.error(400, "transaction $txid pays ${tx.amount.toPlainString()}, not $amount")
                if (order.get("status").asInt == PAID && order.get("deposit_txid")?.asString != txid) {
                    return@route StandInServer.error(409, "the order is already paid")
                }
                order.addProperty("deposit_txid", txid)
                order.addProperty("deposit_amount_received_minus_fee", tx.amount.toPlainString())
                order.addProperty("status", PAID)
                order.addProperty("status_label", LABELS[PAID])
                StandInServer.json(Json.gson.toJson(mapOf("order" to order)))
            }
        }

        server.route("GET", "otc/exzi/orders/([0-9]+)") { call ->
            val order = store.exziOrders[call.groups[0].toInt()] ?: return@route StandInServer.error(404, "no such order")
            synchronized(order) { StandInServer.json(Json.gson.toJson(mapOf("data" to mapOf("order" to order)))) }
        }
    }

    private fun JsonObject.text(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString?.takeIf { it.isNotEmpty() }

    /** BASEQUOTE as the two tickers of the price table it is made of. */
    private fun split(pair: String): Pair<String, String>? {
        val upper = pair.uppercase()
        return coins.keys.firstNotNullOfOrNull { base ->
            upper.removePrefix(base).takeIf { upper.startsWith(base) && it != base && coins.containsKey(it) }?.let { base to it }
        }
    }

    /** An address of [chain] that only order [id] uses. */
    private fun depositAddress(chain: String, id: Int): String {
        val hash = MessageDigest.getInstance("SHA-256").digest("exzi|$chain|$id".toByteArray())
        return when (chain) {
            "bitcoin" -> SegwitAddress.fromHash(MainNetParams.get(), hash.copyOf(20)).toBech32()
            else -> "0x" + hash.copyOf(20).joinToString("") { "%02x".format(it) }
        }
    }

    private fun refused(message: String) =
        StandInServer.json(Json.gson.toJson(mapOf("status" to false, "error" to message)))

    private fun errors(field: String, message: String) =
        StandInServer.json(Json.gson.toJson(mapOf("status" to false, "error" to message, "data" to mapOf("errors" to mapOf(field to listOf(message))))))
}
