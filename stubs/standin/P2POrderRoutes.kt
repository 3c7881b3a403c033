// Stand-in servers (see StandInServer.kt): creating a P2P order on the app backend. The offer a
// client is about to take, fresh (api/exchanger/filter/byId, from StandInStore.p2pOffers); the
// network fee of the exchanger's payout (api/fee/estimate, worked out from the chain and the size
// of the transfer); the client's payment methods (api/payment/methods/by/user, from
// StandInStore.paymentMethods); and the three create calls (api/exchange/create/...), which check
// the order against the offer and hand it to the exchanger (StandInStore.exchangerOrders, sent on
// its socket by ExchangerSocketServer), waiting for its answer on the reserve
// (WAIT_EXCHANGER_VERIFY, answered by ExchangerOrderRoutes' verify/reserve).
package standin

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.BigInteger
import java.util.UUID

object P2POrderRoutes {

    /** The EVM gas price the stand-in chain nodes quote (EvmRpcRoutes), in wei. */
    private val EVM_GAS_PRICE = BigInteger.valueOf(20_000_000_000)
    private const val EVM_TRANSFER_GAS = 21_000L
    private const val EVM_GAS_PER_DATA_BYTE = 68L
    /** What running a token contract's transfer adds to a plain transfer. */
    private const val EVM_CONTRACT_GAS = 30_000L

    /** A one-input, two-output segwit payment, in virtual bytes, at the UTXO chains' default rate. */
    private const val UTXO_PAYMENT_VBYTES = 141L
    private const val UTXO_RATE = 8L

    /** Tron: a transfer's size in bandwidth bytes at 1000 sun each, and a TRC20 call's energy at 420 sun. */
    private const val TRON_TRANSFER_BYTES = 268L
    private const val TRON_SUN_PER_BYTE = 1_000L
    private const val TRON_CONTRACT_ENERGY = 65_000L
    private const val TRON_SUN_PER_ENERGY = 420L

    private const val SOLANA_LAMPORTS_PER_SIGNATURE = 5_000L
    private const val TON_BASE_NANOTONS = 5_000_000L
    private const val TON_NANOTONS_PER_BYTE = 1_000L
    private const val BINANCE_CHAIN_TRANSFER = 37_500L

    private val EVM_NETWORKS = setOf(
        "ethereum", "binance_smart_chain", "xdc_network", "polygon", "avalanche", "optimism", "arbitrum_one", "gnosis", "fantom"
    )
    private val UTXO_NETWORKS = setOf("bitcoin", "bitcoincash", "litecoin", "dash", "ecash")

    /** Orders that still hold the exchanger's payout out of its reserve. */
    private val OPEN_STATUSES = setOf("NEW", "WAIT_EXCHANGER_VERIFY", "WAIT_EXCHANGER_TRANSFER")

    fun register(server: StandInServer) {
        val store = server.store

        server.route("POST", "api/exchanger/filter/byId") { call ->
            val user = caller(store, call) ?: return@route StandInServer.error(401, "unknown API key or bad signature")
            val id = Json.obj(call.body).decimal("id")?.toLong() ?: throw IllegalArgumentException("id is missing")
            val offer = offerById(store, id) ?: return@route StandInServer.error(404, "no offer $id")
            StandInServer.signed(Json.gson.toJson(offerAsSeenBy(store, offer, user)))
        }

        // The fee, in the native coin's smallest unit, of sending `value` from `from` to `to` on
        // `network`; contract calls carry their call data in parameter or data.
        server.route("POST", "api/fee/estimate") { call ->
            caller(store, call) ?: return@route StandInServer.error(401, "unknown API key or bad signature")
            val body = Json.obj(call.body)
            val network = body.text("network")?.lowercase() ?: throw IllegalArgumentException("network is missing")
            val callData = listOfNotNull(body.text("parameter"), body.text("data"))
                .sumOf { it.removePrefix("0x").length / 2 }.toLong()
            val isContract = !body.text("contractAddress").isNullOrBlank()
            val fee = when (network) {
                in EVM_NETWORKS -> {
                    val gas = EVM_TRANSFER_GAS + EVM_GAS_PER_DATA_BYTE * callData + if (isContract) EVM_CONTRACT_GAS else 0L
                    EVM_GAS_PRICE.multiply(BigInteger.valueOf(gas))
                }
                in UTXO_NETWORKS -> BigInteger.valueOf(UTXO_PAYMENT_VBYTES * UTXO_RATE)
                "tron" -> {
                    val bandwidth = (TRON_TRANSFER_BYTES + callData) * TRON_SUN_PER_BYTE
                    BigInteger.valueOf(bandwidth + if (isContract) TRON_CONTRACT_ENERGY * TRON_SUN_PER_ENERGY else 0L)
                }
                "solana" -> BigInteger.valueOf(SOLANA_LAMPORTS_PER_SIGNATURE)
                "the_open_network" -> BigInteger.valueOf(TON_BASE_NANOTONS + TON_NANOTONS_PER_BYTE * callData)
                "binance_chain" -> BigInteger.valueOf(BINANCE_CHAIN_TRANSFER)
                else -> throw IllegalArgumentException("no fee for network $network")
            }
            StandInServer.signed(fee.toString())
        }

        server.route("GET", "api/payment/methods/by/user") { call ->
            val apiKey = call.request.getHeader("X-API-KEY") ?: ""
            val user = store.dexUsers[apiKey] ?: return@route StandInServer.error(401, "unknown API key")
            val methods = store.paymentMethods[user]?.let { synchronized(it) { it.map { m -> m.deepCopy() } } } ?: listOf()
            StandInServer.signed(Json.gson.toJson(methods))
        }

        for ((path, fiatFrom, fiatTo) in listOf(
            Triple("crypto/crypto", false, false),
            Triple("crypto/fiat", false, true),
            Triple("fiat/crypto", true, false),
        )) {
            server.route("POST", "api/exchange/create/$path") { call ->
                val user = caller(store, call) ?: return@route StandInServer.error(401, "unknown API key or bad signature")
                createOrder(store, user, store.dexSessions[call.request.getHeader("X-API-KEY")], Json.obj(call.body), fiatFrom, fiatTo)
            }
        }
    }

    /**
     * Checks the order against the offer it takes (kind of pair, limits, the price, what the
     * offer has left once its open orders are paid) and queues it for the exchanger.
     */
    private fun createOrder(store: StandInStore, user: String, session: String?, body: JsonObject, fiatFrom: Boolean, fiatTo: Boolean): okhttp3.mockwebserver.MockResponse {
        val offerId = body.decimal("exchangerSettingsId")?.toLong() ?: throw IllegalArgumentException("exchangerSettingsId is missing")
        val stored = offerById(store, offerId) ?: return StandInServer.error(404, "no offer $offerId")
        val offer = stored.offer
        if (store.dexUsers[stored.apiKey] == user) return StandInServer.error(400, "this is your own offer")
        val from = offer.objectOf("fromCoin") ?: JsonObject()
        val to = offer.objectOf("toCoin") ?: JsonObject()
        if (isFiat(from) != fiatFrom || isFiat(to) != fiatTo) {
            return StandInServer.error(400, "offer $offerId is not a ${if (fiatFrom) "fiat" else "crypto"}-${if (fiatTo) "fiat" else "crypto"} pair")
        }
        val amount1 = body.decimal("amount1") ?: throw IllegalArgumentException("amount1 is missing")
        val amount2 = body.decimal("amount2") ?: throw IllegalArgumentException("amount2 is missing")
        require(amount1 > BigDecimal.ZERO && amount2 > BigDecimal.ZERO) { "the amounts must be positive" }

        offer.decimal("minimumExchangeAmountCoin1")?.let { if (amount1 < it) return StandInServer.error(400, "the amount is below the minimum of $it") }
        offer.decimal("maximumExchangeAmountCoin1")?.let { if (amount1 > it) return StandInServer.error(400, "the amount is above the maximum of $it") }
        offer.decimal("maximumExchangeAmountCoin2")?.let { if (amount2 > it) return StandInServer.error(400, "the amount received is above the maximum of $it") }
        val price = offer.objectOf("coinPair")?.decimal("price") ?: offer.decimal("priceInCoin2") ?: BigDecimal.ZERO
        if (amount2 > amount1.multiply(price)) return StandInServer.error(400, "the amount received is more than the price gives")

        val orders = store.exchangerOrders.getOrPut(stored.apiKey) { java.util.Collections.synchronizedList(mutableListOf()) }
        val claimed = claimed(orders, offerId)
        val reserve = listOfNotNull(offer.decimal("reserveInCoin2"), offer.decimal("reserveLimitation")).minOrNull()
        if (reserve != null && claimed + amount2 > reserve) return StandInServer.error(400, "the amount is above the exchanger's reserve")

        val clientAddress = body.text("clientWalletAddress")
        if (!fiatTo && clientAddress.isNullOrBlank()) throw IllegalArgumentException("clientWalletAddress is missing")
        val paymentMethodId = body.decimal("paymentMethodId")?.toInt()
        if (fiatTo) {
            val methods = store.paymentMethods[user]?.let { synchronized(it) { it.toList() } } ?: listOf()
            if (paymentMethodId == null || methods.none { it.decimal("userPaymentMethodId")?.toInt() == paymentMethodId }) {
                return StandInServer.error(400, "no such payment method of yours")
            }
        }

        val id = UUID.randomUUID().toString()
        val order = JsonObject().apply {
            addProperty("id", id)
            OrderChatRoutes.setStatus(this, "WAIT_EXCHANGER_VERIFY")
            addProperty("cdt", System.currentTimeMillis())
            addProperty("clientMnemonicHash", user)
            session?.let { add("clientSessionId", JsonObject().apply { addProperty("sessionId", it) }) }
            addProperty("amount1", amount1)
            addProperty("amount2", amount2)
            addProperty("clientWalletAddress", clientAddress)
            paymentMethodId?.let { addProperty("paymentMethodId", it) }
            addProperty("clientSlippage", body.decimal("clientSlippage") ?: BigDecimal.ZERO)
            body.text("params")?.let { addProperty("clientParams", it) }
            addProperty("exchangerSettingId", offerId)
            offer.get("transactionFee")?.let { add("transactionFee", it) }
            offer.get("walletAddress")?.let { add("exchangerWalletAddress", it) }
            add("from", from.deepCopy())
            add("to", to.deepCopy())
            offer.objectOf("coinPair")?.let { add("coinPair", it.deepCopy()) }
            addProperty("isConfirmed", false)
        }
        orders += order

        val created = JsonObject().apply {
            addProperty("id", id)
            addProperty("amount1", amount1)
            addProperty("amount2", amount2)
            addProperty("clientWalletAddress", clientAddress)
            offer.get("transactionFee")?.let { add("fee", it) }
            addProperty("exchangerSettingsId", offerId)
            offer.get("walletAddress")?.let { add("exchangeWalletAddress", it) }
        }
        return StandInServer.signed(Json.gson.toJson(created))
    }

    private fun offerById(store: StandInStore, id: Long): StandInStore.P2POffer? =
        synchronized(store.p2pOffers) { store.p2pOffers.firstOrNull { it.offer.decimal("id")?.toLong() == id } }

    /** What the open [orders] on offer [offerId] already hold of its reserve (their payouts, amount2). */
    private fun claimed(orders: List<JsonObject>, offerId: Long): BigDecimal = synchronized(orders) {
        orders.filter { it.text("status") in OPEN_STATUSES && it.decimal("exchangerSettingId")?.toLong() == offerId }.fold(BigDecimal.ZERO) { sum, o -> sum + (o.decimal("amount2") ?: BigDecimal.ZERO) }
    }

    /**
     * The offer as the list shows it to [user]: online while its exchanger reports on the socket,
     * its reserve what is left once the open orders on it are paid, as the create check counts.
     */
    fun offerAsSeenBy(store: StandInStore, offer: StandInStore.P2POffer, user: String): JsonObject =
        offer.offer.deepCopy().apply {
            addProperty("currentUserExchanger", store.dexUsers[offer.apiKey] == user)
            addProperty("isExchangerActive", store.exchangerReserves.containsKey(offer.apiKey))
            val left = (decimal("reserveInCoin2") ?: BigDecimal.ZERO) - claimed(store.exchangerOrders[offer.apiKey] ?: listOf(), offer.offer.decimal("id")?.toLong() ?: -1)
            val price = decimal("priceInCoin2") ?: BigDecimal.ZERO
            addProperty("reserveInCoin2", left)
            addProperty("reserveInCoin1", if (price > BigDecimal.ZERO) left.divide(price, 8, java.math.RoundingMode.DOWN) else BigDecimal.ZERO)
        }

    private fun isFiat(coin: JsonObject): Boolean =
        coin.text("networkType").equals("FIAT", true) || coin.text("networkName").equals("fiat", true)

    private fun JsonObject.objectOf(name: String): JsonObject? = get(name)?.takeIf { it.isJsonObject }?.asJsonObject

    private fun JsonObject.text(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString

    private fun JsonObject.decimal(name: String): BigDecimal? =
        get(name)?.takeIf { it.isJsonPrimitive }?.let { e: JsonElement ->
            try { BigDecimal(e.asString) } catch (ex: NumberFormatException) { null }
        }
}
