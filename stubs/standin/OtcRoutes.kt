// Stand-in servers (see StandInServer.kt): the OTC proxy API the app's OtcApi calls under
// BASE_URL + "otc/" (Exolix fixed-rate exchanges, Dexpay rates, Mercuryo card buy/sell, the
// proxy's list of its providers and their quotes for a pair). Every rate
// comes from the OTC price table (StandInStore.otcPrices, USD per coin): amountTo = amountFrom ×
// price(from) / price(to), less the provider's fee. Exolix exchanges are stored with a deposit
// address of their own on the from network; GET otc/exolix/transactions/{id} reads the chain
// ledger at that address and reports the exchange paid once a deposit has arrived.
//   POST otc/prices {"coin", "price"} sets a USD price.
package standin

import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import java.security.MessageDigest
import java.util.UUID
import org.bitcoinj.core.Base58
import org.bitcoinj.core.SegwitAddress
import org.bitcoinj.params.MainNetParams
import standin.Json.string

object OtcRoutes {

    /** Exolix's fee in percent, and its minimums in USD (what is sent, and what is paid out). */
    private val EXOLIX_FEE = BigDecimal("0.5")
    private val EXOLIX_MIN_USD = BigDecimal("20")
    private val EXOLIX_WITHDRAW_MIN_USD = BigDecimal("10")
    private val MERCURYO_FEE = BigDecimal("3.95")
    private val MERCURYO_MIN_USD = BigDecimal("30")
    private val MERCURYO_MAX_USD = BigDecimal("5000")

    /** Dexpay's pairs by id: what is sold and what is paid for it. */
    private val DEXPAY_PAIRS = mapOf(1 to ("USDT" to "RUB"))

    /** The chain ledger's name of each Exolix network's own coin. */
    private val LEDGER_CHAINS = mapOf(
        "ETH" to "ethereum", "TRX" to "tron", "BSC" to "binance-smart-chain", "BTC" to "bitcoin",
        "BCH" to "bitcoin-cash", "LTC" to "litecoin", "DASH" to "dash", "ZEC" to "zcash",
        "FTM" to "fantom", "AVAX" to "avalanche", "ARBITRUM" to "arbitrum-one", "SOL" to "solana",
    )
    private val NATIVE_COINS = mapOf(
        "ETH" to "ETH", "TRX" to "TRX", "BSC" to "BNB", "BTC" to "BTC", "BCH" to "BCH", "LTC" to "LTC",
        "DASH" to "DASH", "ZEC" to "ZEC", "FTM" to "FTM", "AVAX" to "AVAX", "ARBITRUM" to "ETH", "SOL" to "SOL",
    )

    private val MC = MathContext(20, RoundingMode.HALF_UP)

    fun register(server: StandInServer) {
        val store = server.store

        server.route("POST", "otc/prices") { call ->
            val body = Json.obj(call.body)
            store.otcPrices[body.string("coin").uppercase()] = BigDecimal(body.string("price"))
            StandInServer.json(Json.gson.toJson(store.otcPrices))
        }

        // GET otc/exolix/rate: by "amount" (what is sent) or "withdrawalAmount" (what is received).
        server.route("GET", "otc/exolix/rate") { call ->
            val coinFrom = call.query("coinFrom") ?: throw IllegalArgumentException("coinFrom is missing")
            val coinTo = call.query("coinTo") ?: throw IllegalArgumentException("coinTo is missing")
            network(call.query("networkFrom"))
            network(call.query("networkTo"))
            require(call.query("rateType") == "fixed") { "only fixed rates are offered" }
            val sent = call.query("amount")?.let { BigDecimal(it) }
            val received = call.query("withdrawalAmount")?.let { BigDecimal(it) }
            val rate = exolixRate(store, coinFrom, coinTo)
            val fromAmount = sent ?: received!!.divide(rate, MC)
            val toAmount = received ?: fromAmount.multiply(rate, MC)
            val minAmount = EXOLIX_MIN_USD.divide(price(store, coinFrom), MC)
            val withdrawMin = EXOLIX_WITHDRAW_MIN_USD.divide(price(store, coinTo), MC)
            val message = when {
                fromAmount < minAmount -> "Amount to exchange is below the minimum of ${minAmount.round8()} $coinFrom"
                toAmount < withdrawMin -> "Amount to receive is below the minimum of ${withdrawMin.round8()} $coinTo"
                else -> null
            }
            StandInServer.json(
                Json.gson.toJson(
                    mapOf(
                        "fromAmount" to fromAmount.round8(), "toAmount" to toAmount.round8(),
                        "rate" to rate.round8(), "message" to message,
                        "minAmount" to minAmount.round8(), "withdrawMin" to withdrawMin.round8(),
                    )
                )
            )
        }

        // POST otc/exolix/transactions: a fixed-rate exchange with a deposit address of its own.
        server.route("POST", "otc/exolix/transactions") { call ->
            val body = Json.obj(call.body)
            val coinFrom = body.string("coinFrom")
            val coinTo = body.string("coinTo")
            val networkFrom = network(body.string("networkFrom"))
            network(body.string("networkTo"))
            require(body.get("rateType")?.asString == "fixed") { "only fixed rates are offered" }
            val amount = BigDecimal(body.string("amount"))
            val withdrawalAddress = body.string("withdrawalAddress")
            val rate = exolixRate(store, coinFrom, coinTo)
            val amountTo = amount.multiply(rate, MC)
            val minAmount = EXOLIX_MIN_USD.divide(price(store, coinFrom), MC)
            if (amount < minAmount) {
                return@route StandInServer.error(422, "Amount to exchange is below the minimum of ${minAmount.round8()} $coinFrom")
            }
            val id = "ex" + UUID.randomUUID().toString().replace("-", "").take(12)
            val order = mapOf(
                "id" to id, "amount" to amount.round8(), "amountTo" to amountTo.round8(),
                "coinFrom" to mapOf("coinCode" to coinFrom, "network" to networkFrom),
                "coinTo" to mapOf("coinCode" to coinTo, "network" to body.string("networkTo")),
                "createdAt" to java.time.Instant.now().toString(),
                "depositAddress" to depositAddress(networkFrom, id),
                "withdrawalAddress" to withdrawalAddress,
                "refundAddress" to body.get("refundAddress")?.takeIf { !it.isJsonNull }?.asString,
                "rate" to rate.round8(), "rateType" to "fixed", "status" to "wait",
            )
            store.exolixOrders[id] = order
            StandInServer.json(Json.gson.toJson(order))
        }

        // GET otc/exolix/transactions/{id}: the exchange, "confirmation" once its deposit address
        // has received on the chain ledger (native coins only; the wallet pays the amount less its
        // network fee).
        server.route("GET", "otc/exolix/transactions/([^/]+)") { call ->
            val order = store.exolixOrders[call.groups[0]] ?: return@route StandInServer.error(404, "no such exchange")
            @Suppress("UNCHECKED_CAST")
            val from = order["coinFrom"] as Map<String, String>
            val chain = LEDGER_CHAINS[from["network"]]?.takeIf { NATIVE_COINS[from["network"]] == from["coinCode"] }
            val received = chain?.let { store.balance(it, order["depositAddress"] as String) } ?: BigDecimal.ZERO
            val status = if (received.signum() > 0) "confirmation" else "wait"
            StandInServer.json(Json.gson.toJson(order + mapOf("status" to status, "amountReceived" to received.toPlainString())))
        }

        // POST otc/dexpay/rates {"pair_id"}: the pair's rate from the price table.
        server.route("POST", "otc/dexpay/rates") { call ->
            val pairId = Json.obj(call.body).get("pair_id")?.asInt ?: throw IllegalArgumentException("pair_id is missing")
            val (sold, paid) = DEXPAY_PAIRS[pairId] ?: return@route StandInServer.error(404, "no pair $pairId")
            val rate = price(store, sold).divide(price(store, paid), MC)
            StandInServer.json(
                Json.gson.toJson(
                    mapOf(
                        "rateServiceName" to "dexpay",
                        "rateData" to mapOf(
                            "rate" to rate.setScale(4, RoundingMode.HALF_UP).toPlainString(),
                            "rate_f" to rate.setScale(2, RoundingMode.HALF_UP).toPlainString(),
                            "fetchedAt" to System.currentTimeMillis() / 1000,
                        ),
                    )
                )
            )
        }

        // GET otc/mercuryo/rates: BUY pays fiat "from" for crypto "to", SELL the other way round;
        // by amountFrom, or by amountTo when amountFrom is empty. The quote's trx_token is kept
        // for mercuryo/create.
        server.route("GET", "otc/mercuryo/rates") { call ->
            val side = call.query("side").orEmpty()
            val email = call.query("email").orEmpty()
            val (fiat, crypto, rate, fiatTotal, cryptoAmount) = mercuryoQuote(
                store, call.query("from").orEmpty(), call.query("to").orEmpty(), side,
                call.query("amountFrom").orEmpty(), call.query("amountTo").orEmpty(),
            )
            val fee = fiatTotal.multiply(MERCURYO_FEE.movePointLeft(2)).setScale(2, RoundingMode.HALF_UP)
            val fiatAmount = fiatTotal.setScale(2, RoundingMode.HALF_UP)
            val subtotal = if (side == "BUY") fiatAmount - fee else fiatAmount + fee
            val usd = price(store, fiat)
            val token = UUID.randomUUID().toString()
            store.mercuryoQuotes[token] = mapOf(
                "email" to email, "side" to side, "fiat" to fiat, "fiatAmount" to fiatAmount.toPlainString(),
                "currency" to crypto, "amount" to cryptoAmount.round8(),
            )
            StandInServer.json(
                Json.gson.toJson(
                    mapOf(
                        "status" to "200",
                        "data" to mapOf(
                            "amount" to cryptoAmount.round8(), "currency" to crypto,
                            "fee" to mapOf(fiat to fee.toPlainString()),
                            "fiat_amount" to fiatAmount.toPlainString(), "fiat_currency" to fiat,
                            "limits" to mapOf(
                                "currenciesLimits" to mapOf(
                                    fiat to mapOf(
                                        "min" to MERCURYO_MIN_USD.divide(usd, 2, RoundingMode.UP).toPlainString(),
                                        "max" to MERCURYO_MAX_USD.divide(usd, 2, RoundingMode.DOWN).toPlainString(),
                                    )
                                )
                            ),
                            "rate" to rate.setScale(2, RoundingMode.HALF_UP).toPlainString(),
                            "subtotal" to mapOf(fiat to subtotal.toPlainString()),
                            "total" to mapOf(fiat to fiatAmount.toPlainString()),
                            "trx_token" to token,
                        ),
                    )
                )
            )
        }

        // GET otc/proxy/services: the providers the proxy quotes, each with no quote yet.
        server.route("GET", "otc/proxy/services") { _ ->
            StandInServer.json(Json.gson.toJson(mapOf("EXZI" to mapOf("status" to "200"), "MERCURYO" to mapOf("status" to "200"))))
        }

        // GET otc/proxy/rates: each provider's quote for amountFrom of the pair, in Mercuryo's
        // shape: Mercuryo's where a side is a fiat currency (side BUY when it is "from"), Exzi's
        // where both are coins that the Exzi desk trades ("amount" sent, "fiat_amount" received, at
        // the price table's rate).
        // A provider that can't quote the pair (no price for a side) is left out.
        server.route("GET", "otc/proxy/rates") { call ->
            val from = call.query("from").orEmpty().uppercase()
            val to = call.query("to").orEmpty().uppercase()
            val amountFrom = call.query("amountFrom").orEmpty()
            val quotes = mutableMapOf<String, Any>()
            runCatching {
                if (isFiat(from) || isFiat(to)) {
                    val (fiat, crypto, rate, fiatTotal, cryptoAmount) =
                        mercuryoQuote(store, from, to, call.query("side").orEmpty(), amountFrom, "")
                    quotes["MERCURYO"] = mapOf("status" to "200", "data" to mapOf(
                        "amount" to cryptoAmount.round8(), "currency" to crypto, "rate" to rate.setScale(2, RoundingMode.HALF_UP).toPlainString(),
                        "fiat_amount" to fiatTotal.setScale(2, RoundingMode.HALF_UP).toPlainString(), "fiat_currency" to fiat,
                    ))
                } else if (ExziRoutes.trades(from) && ExziRoutes.trades(to)) {
                    val received = BigDecimal(amountFrom).multiply(price(store, from)).divide(price(store, to), MC)
                    quotes["EXZI"] = mapOf("status" to "200", "data" to mapOf(
                        "amount" to BigDecimal(amountFrom).round8(), "currency" to from,
                        "fiat_amount" to received.round8(), "fiat_currency" to to,
                    ))
                }
            }
            StandInServer.json(Json.gson.toJson(quotes))
        }

        // GET otc/mercuryo/user-data: the user's KYC levels ("incomplete" until mercuryo/kyc is
        // passed).
        server.route("GET", "otc/mercuryo/user-data") { call ->
            val email = call.query("email") ?: throw IllegalArgumentException("email is missing")
            val status = if (email in store.mercuryoVerified) "complete" else "incomplete"
            StandInServer.json(Json.gson.toJson(mapOf("code" to "200", "data" to mapOf("kyc1Status" to status, "kyc2Status" to status))))
        }

        // GET otc/mercuryo/kyc: the address of a verification page; opening it passes KYC and
        // goes on to successUrl.
        server.route("GET", "otc/mercuryo/kyc") { call ->
            val email = call.query("email") ?: throw IllegalArgumentException("email is missing")
            val session = UUID.randomUUID().toString()
            store.mercuryoKycSessions[session] = email
            val host = call.request.requestUrl!!.newBuilder().encodedPath("/otc/mercuryo/kyc/$session").query(null)
                .addQueryParameter("successUrl", call.query("successUrl").orEmpty()).build()
            okhttp3.mockwebserver.MockResponse().setResponseCode(200).setHeader("Content-Type", "text/plain").setBody(host.toString())
        }
        server.route("GET", "otc/mercuryo/kyc/([^/]+)") { call ->
            val email = store.mercuryoKycSessions.remove(call.groups[0]) ?: return@route StandInServer.error(404, "no such session")
            store.mercuryoVerified += email
            okhttp3.mockwebserver.MockResponse().setResponseCode(302).setHeader("Location", call.query("successUrl").orEmpty())
        }

        // GET otc/mercuryo/cards: the cards the user added (POST otc/mercuryo/cards {"email",
        // "card_number"} adds one, as the card form does).
        server.route("GET", "otc/mercuryo/cards") { call ->
            val email = call.query("email") ?: throw IllegalArgumentException("email is missing")
            StandInServer.json(Json.gson.toJson(mapOf("code" to "200", "data" to store.mercuryoCards[email].orEmpty())))
        }
        server.route("POST", "otc/mercuryo/cards") { call ->
            val body = Json.obj(call.body)
            val number = body.string("card_number").filter { it.isDigit() }
            require(number.length in 13..19) { "not a card number" }
            val card = mapOf("card_number" to "${number.take(4)} **** **** ${number.takeLast(4)}", "card_id" to UUID.randomUUID().toString())
            store.mercuryoCards.compute(body.string("email")) { _, cards -> cards.orEmpty() + card }
            StandInServer.json(Json.gson.toJson(card))
        }

        // POST otc/mercuryo/create: an order for a quote (trxToken) of a verified user with one of
        // their cards; the answer is the checkout address.
        server.route("POST", "otc/mercuryo/create") { call ->
            val email = call.query("email").orEmpty()
            val quote = store.mercuryoQuotes.remove(call.query("trxToken").orEmpty())
                ?: return@route StandInServer.error(422, "The quote has expired")
            if (quote["email"] != email || quote["side"] != call.query("side")) return@route StandInServer.error(422, "The quote is another user's")
            if (email !in store.mercuryoVerified) return@route StandInServer.error(403, "KYC is not complete")
            if (store.mercuryoCards[email].orEmpty().none { it["card_id"] == call.query("cardId") }) {
                return@route StandInServer.error(422, "Unknown card")
            }
            val id = UUID.randomUUID().toString().replace("-", "").take(16)
            val redirect = call.request.requestUrl!!.newBuilder().encodedPath("/otc/mercuryo/checkout/$id").query(null)
                .addQueryParameter("merchant_transaction_id", id).build().toString()
            store.mercuryoOrders[id] = quote + mapOf("address" to call.query("address").orEmpty(), "cardId" to call.query("cardId").orEmpty())
            StandInServer.json(
                Json.gson.toJson(
                    mapOf(
                        "data" to mapOf(
                            "instructions" to "Pay ${quote["fiatAmount"]} ${quote["fiat"]} for ${quote["amount"]} ${quote["currency"]}",
                            "merchant_transaction_id" to id, "invoice_id" to "inv-$id", "redirect_url" to redirect,
                        )
                    )
                )
            )
        }

        // GET otc/mercuryo/checkout/{id}: the card payment page; opening it pays the order and
        // goes on with status=success, as the app's web checkout waits for.
        server.route("GET", "otc/mercuryo/checkout/([^/]+)") { call ->
            val id = call.groups[0]
            val order = store.mercuryoOrders[id] ?: return@route StandInServer.error(404, "no such order")
            if (call.query("status") == "success") {
                return@route okhttp3.mockwebserver.MockResponse().setResponseCode(200).setHeader("Content-Type", "text/html")
                    .setBody("<html><body>Paid ${order["fiatAmount"]} ${order["fiat"]}</body></html>")
            }
            store.mercuryoOrders[id] = order + ("status" to "paid")
            val done = call.request.requestUrl!!.newBuilder().query(null)
                .addQueryParameter("status", "success").addQueryParameter("merchant_transaction_id", id).build()
            okhttp3.mockwebserver.MockResponse().setResponseCode(302).setHeader("Location", done.toString())
        }
    }

    /** Mercuryo's figures for a quote: fiat, coin, fiat per coin, the fiat total and the coin amount. */
    private data class MercuryoQuote(
        val fiat: String, val crypto: String, val rate: BigDecimal, val fiatTotal: BigDecimal, val cryptoAmount: BigDecimal,
    )

    /** BUY pays fiat [from] for coin [to], SELL the other way round; by [amountFrom], or by [amountTo] when it is empty. */
    private fun mercuryoQuote(store: StandInStore, from: String, to: String, side: String, amountFrom: String, amountTo: String): MercuryoQuote {
        require(side == "BUY" || side == "SELL") { "side must be BUY or SELL" }
        val fiat = (if (side == "BUY") from else to).uppercase()
        val crypto = (if (side == "BUY") to else from).uppercase()
        val rate = price(store, crypto).divide(price(store, fiat), MC) // fiat per coin
        val keep = BigDecimal.ONE - MERCURYO_FEE.movePointLeft(2)
        val (fiatTotal, cryptoAmount) = when {
            side == "BUY" && amountFrom.isNotEmpty() ->
                BigDecimal(amountFrom).let { it to it.multiply(keep).divide(rate, MC) }
            side == "BUY" -> BigDecimal(amountTo).let { it.multiply(rate).divide(keep, MC) to it }
            amountFrom.isNotEmpty() -> BigDecimal(amountFrom).let { it.multiply(rate).multiply(keep, MC) to it }
            else -> BigDecimal(amountTo).let { it to it.divide(rate.multiply(keep), MC) }
        }
        return MercuryoQuote(fiat, crypto, rate, fiatTotal, cryptoAmount)
    }

    /** An ISO 4217 currency, as the fiat side of a pair is. */
    private fun isFiat(code: String) = runCatching { java.util.Currency.getInstance(code.uppercase()) }.isSuccess

    private fun network(code: String?): String =
        code?.takeIf { it in LEDGER_CHAINS } ?: throw IllegalArgumentException("unknown network $code")

    private fun price(store: StandInStore, coin: String): BigDecimal =
        store.otcPrices[coin.uppercase()] ?: throw IllegalArgumentException("no price for $coin")

    /** What one coinFrom buys in coinTo, after Exolix's fee. */
    private fun exolixRate(store: StandInStore, coinFrom: String, coinTo: String): BigDecimal =
        price(store, coinFrom).divide(price(store, coinTo), MC).multiply(BigDecimal.ONE - EXOLIX_FEE.movePointLeft(2), MC)

    private fun BigDecimal.round8(): String = setScale(8, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()

    /** An address of the network derived from the exchange id, so each exchange has its own. */
    private fun depositAddress(network: String, id: String): String {
        val hash = MessageDigest.getInstance("SHA-256").digest("exolix|$id".toByteArray())
        return when (network) {
            "BTC" -> SegwitAddress.fromHash(MainNetParams.get(), hash.copyOf(20)).toBech32()
            "TRX" -> Base58.encodeChecked(0x41, hash.copyOf(20))
            "SOL" -> Base58.encode(hash)
            else -> "0x" + hash.copyOf(20).joinToString("") { "%02x".format(it) }
        }
    }
}
