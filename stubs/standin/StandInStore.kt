// Stand-in servers (see StandInServer.kt): the state they answer from, kept in memory for the run.
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.math.BigDecimal
import java.security.MessageDigest
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

class StandInStore {

    data class LedgerTx(
        val hash: String,
        val chain: String,
        val from: String,
        val to: String,
        val amount: BigDecimal,
        val memo: String?,
        val timestamp: Long,
    )

    /** Log entries the app uploaded, in order, as the JSON objects it sent. */
    val logs: MutableList<String> = Collections.synchronizedList(mutableListOf())

    /** Session public keys (hex) of the dex API keys that logged in: API key -> session key. */
    val dexSessions = ConcurrentHashMap<String, String>()

    /** The user (mnemonic hash) each dex API key was handed to at public/auth. */
    val dexUsers = ConcurrentHashMap<String, String>()

    /** An offer an exchanger (by API key) publishes on the P2P list, as ExchangerObj JSON. */
    class P2POffer(val apiKey: String, val offer: JsonObject)

    /** The P2P offers, in the order they were published. */
    val p2pOffers: MutableList<P2POffer> = Collections.synchronizedList(mutableListOf())

    /** Avatar pictures by the name an ExchangerObj's avatar field gives, as uploaded. */
    val avatars = ConcurrentHashMap<String, ByteArray>()

    /** Orders handed to each exchanger (by API key), as the JSON objects its socket sends. */
    val exchangerOrders = ConcurrentHashMap<String, MutableList<JsonObject>>()

    /** A finished exchange in a user's (mnemonic hash) P2P history, as ExchangeObj JSON. */
    class HistoryEntry(val user: String, val exchange: JsonObject)

    /** The P2P history of every user, in the order the exchanges were stored. */
    val exchangeHistory: MutableList<HistoryEntry> = Collections.synchronizedList(mutableListOf())

    /** The users (mnemonic hash) that paid for the subscription (AML checks, KYC). */
    val paidUsers: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Risk scores (0..1) that AML screening holds for addresses (lower case). */
    val amlAddressRisk = ConcurrentHashMap<String, BigDecimal>()

    /** What each exchanger (by API key) last reported on its socket: its reserves as sent. */
    val exchangerReserves = ConcurrentHashMap<String, JsonArray>()

    /** The app builds the backend reports on every answer, by header name ("latest", "stable"). */
    val appBuilds = ConcurrentHashMap<String, Int>()

    private val balances = ConcurrentHashMap<Pair<String, String>, BigDecimal>()
    private val transactions = mutableListOf<LedgerTx>()

    fun balance(chain: String, address: String): BigDecimal = balances[chain to address] ?: BigDecimal.ZERO

    /** Credits [address] from nowhere, as a faucet does; the credit is recorded as a transaction. */
    @Synchronized
    fun fund(chain: String, address: String, amount: BigDecimal): LedgerTx {
        require(amount > BigDecimal.ZERO) { "amount must be positive" }
        return record(chain, "", address, amount, null)
    }

    @Synchronized
    fun send(chain: String, from: String, to: String, amount: BigDecimal, fee: BigDecimal, memo: String?): LedgerTx {
        require(amount > BigDecimal.ZERO) { "amount must be positive" }
        require(balance(chain, from) >= amount + fee) { "insufficient balance" }
        balances[chain to from] = balance(chain, from) - amount - fee
        return record(chain, from, to, amount, memo)
    }

    /** A transaction that moves no value (a contract call): [from] pays only [fee]. */
    @Synchronized
    fun call(chain: String, from: String, to: String, fee: BigDecimal, memo: String?): LedgerTx {
        require(balance(chain, from) >= fee) { "insufficient balance" }
        balances[chain to from] = balance(chain, from) - fee
        return record(chain, from, to, BigDecimal.ZERO, memo)
    }

    @Synchronized
    fun transactions(chain: String, address: String): List<LedgerTx> =
        transactions.filter { it.chain == chain && (it.from == address || it.to == address) }

    @Synchronized
    fun transaction(chain: String, hash: String): LedgerTx? = transactions.firstOrNull { it.chain == chain && it.hash == hash }

    @Synchronized
    fun transactionByHash(hash: String): LedgerTx? = transactions.firstOrNull { it.hash == hash }

    private fun record(chain: String, from: String, to: String, amount: BigDecimal, memo: String?): LedgerTx {
        balances[chain to to] = balance(chain, to) + amount
        val timestamp = System.currentTimeMillis()
        val hash = MessageDigest.getInstance("SHA-256")
            .digest("$chain|$from|$to|$amount|$memo|$timestamp|${transactions.size}".toByteArray())
            .joinToString("") { "%02x".format(it) }
        return LedgerTx(hash, chain, from, to, amount, memo, timestamp).also { transactions += it }
    }

    /** An exchanger setting (an ad) a user (mnemonic hash) saved with an API key, as ExchangerSettingObj JSON. */
    class ExchangerSetting(val user: String, val apiKey: String, val setting: JsonObject)

    /** The saved exchanger settings by id; an active one is also a P2P offer with the same id. */
    val exchangerSettings = ConcurrentHashMap<Int, ExchangerSetting>()

    /** The name each user (mnemonic hash) gave at public/auth, shown on its offers. */
    val dexUserNames = ConcurrentHashMap<String, String>()

    /** The backend's numeric id of each user (an offer's userId), given on first use. */
    private val userNumbers = ConcurrentHashMap<String, Int>()
    private val lastUserNumber = java.util.concurrent.atomic.AtomicInteger()
    fun userNumber(user: String): Int = userNumbers.computeIfAbsent(user) { lastUserNumber.incrementAndGet() }

    /** A client's feedback on an exchanger (mnemonic hash), as Feedback JSON (cdt, email, feedback, positive). */
    class ExchangerFeedback(val exchanger: String, val feedback: JsonObject)

    /** The feedbacks, in the order they were given. */
    val exchangerFeedbacks: MutableList<ExchangerFeedback> = Collections.synchronizedList(mutableListOf())

    /** The payment methods each user (mnemonic hash) saved, as PaymentMethodObj JSON. */
    val paymentMethods = ConcurrentHashMap<String, MutableList<JsonObject>>()

    /** The user (mnemonic hash) a numeric id was given to, if any. */
    fun userOfNumber(number: Int): String? = userNumbers.entries.firstOrNull { it.value == number }?.key

    /** Each user's support chat by the user's numeric id (SupportRoutes). */
    val supportChats = ConcurrentHashMap<Int, SupportRoutes.Chat>()

    /** The images uploaded for chats (api/chat/save) by the name they are served under. */
    val chatFiles = ConcurrentHashMap<String, SupportRoutes.ChatFile>()

    /** The OTC proxy's price table, USD per coin or fiat currency (see OtcRoutes). */
    val otcPrices = ConcurrentHashMap<String, BigDecimal>(
        mapOf(
            "BTC" to BigDecimal("60000"), "ETH" to BigDecimal("3000"), "BNB" to BigDecimal("600"),
            "TRX" to BigDecimal("0.12"), "SOL" to BigDecimal("150"), "LTC" to BigDecimal("80"),
            "BCH" to BigDecimal("400"), "DASH" to BigDecimal("30"), "ZEC" to BigDecimal("40"),
            "AVAX" to BigDecimal("30"), "FTM" to BigDecimal("0.5"), "USDT" to BigDecimal("1"),
            "USDC" to BigDecimal("1"), "USD" to BigDecimal("1"), "EUR" to BigDecimal("1.08"),
            "GBP" to BigDecimal("1.27"), "RUB" to BigDecimal("0.011"),
        )
    )

    /** Exolix exchanges by id, as the API answers them (with their deposit addresses and amounts). */
    val exolixOrders = ConcurrentHashMap<String, Map<String, Any?>>()

    /** Mercuryo: quotes by trx_token, verified emails, KYC sessions, cards by email, orders by id. */
    val mercuryoQuotes = ConcurrentHashMap<String, Map<String, String>>()
    val mercuryoVerified: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val mercuryoKycSessions = ConcurrentHashMap<String, String>()
    val mercuryoCards = ConcurrentHashMap<String, List<Map<String, String>>>()
    val mercuryoOrders = ConcurrentHashMap<String, Map<String, String>>()

    /** The Exzi OTC orders by id, as Order JSON with the stand-in's own keys (deposit_txid). */
    val exziOrders = ConcurrentHashMap<Int, JsonObject>()
    private val lastExziOrder = java.util.concurrent.atomic.AtomicInteger(1000)

    /** Stores the order [build] makes for the next id, and returns it. */
    fun addExziOrder(build: (Int) -> JsonObject): JsonObject {
        val id = lastExziOrder.incrementAndGet()
        return build(id).also { exziOrders[id] = it }
    }

    /**
     * The backend's payment catalogue: the countries, the fiat currencies (each with the ids of
     * the countries that pay in it) and the payment methods (each with the currencies it serves
     * and the fields a user fills in). Tests may add to it.
     */
    val paymentCountries: MutableList<JsonObject> = Collections.synchronizedList(jsonObjects("""[
        {"id":1,"iso":"US","name":"United States"},
        {"id":2,"iso":"DE","name":"Germany"},
        {"id":3,"iso":"GB","name":"United Kingdom"}]"""))
    val paymentCurrencies: MutableList<JsonObject> = Collections.synchronizedList(jsonObjects("""[
        {"id":1,"iso":"USD","name":"US dollar","countries":[1]},
        {"id":2,"iso":"EUR","name":"Euro","countries":[2]},
        {"id":3,"iso":"GBP","name":"Pound sterling","countries":[3]}]"""))
    val paymentMethodCatalogue: MutableList<JsonObject> = Collections.synchronizedList(jsonObjects("""[
        {"paymentMethodId":1,"name":"Visa card","currencies":["USD","EUR"],"fields":[
            {"id":11,"name":"Card number","contentType":"CARD_NUMBER","fieldType":"TEXT_FIELD","required":true,"validate":true},
            {"id":12,"name":"Full name","contentType":"FULL_NAME","fieldType":"TEXT_FIELD","required":true,"validate":true}]},
        {"paymentMethodId":2,"name":"WIRE_TRANSFER","currencies":["EUR","GBP"],"fields":[
            {"id":21,"name":"IBAN","contentType":"IBAN","fieldType":"TEXT_FIELD","required":true,"validate":true},
            {"id":22,"name":"Full name","contentType":"FULL_NAME","fieldType":"TEXT_FIELD","required":true,"validate":true},
            {"id":23,"name":"Bank name","contentType":"BANK_NAME","fieldType":"TEXT_FIELD","required":false,"validate":false}]},
        {"paymentMethodId":3,"name":"Mobile wallet","currencies":["USD","GBP"],"fields":[
            {"id":31,"name":"Phone","contentType":"PHONE","fieldType":"TEXT_FIELD","required":true,"validate":true},
            {"id":32,"name":"Payment QR code","contentType":"IMAGE_QR","fieldType":"IMAGE","required":false,"validate":false}]}]"""))

    /** The last id given to a saved payment method. */
    val lastUserPaymentMethodId = java.util.concurrent.atomic.AtomicInteger(1000)

    private fun jsonObjects(text: String): MutableList<JsonObject> =
        com.google.gson.JsonParser.parseString(text).asJsonArray.map { it.asJsonObject }.toMutableList()

    /** A user (mnemonic hash) whose exchanger is online, to the API key of the session it went online from. */
    val exchangerOnline = ConcurrentHashMap<String, String>()

    /**
     * API keys whose exchanger socket replies pass a man in the middle: the order given is slipped
     * into the payload after the server signed it.
     */
    val tamperedSockets = ConcurrentHashMap<String, JsonObject>()

    /** The atomic-swap contract's swaps (AtomicSwapContract) by "chain|swap id in hex". */
    val atomicSwaps = ConcurrentHashMap<String, AtomicSwapContract.Swap>()

    /**
     * ERC-20 allowances that approve(address,uint256) set on the EVM nodes (EvmRpcRoutes), in the
     * token's base units, by "chain:token|owner|spender" (addresses in lower-case hex).
     */
    val allowances = ConcurrentHashMap<String, java.math.BigInteger>()

    /** Every transaction of [chain], in the order they were made (the chain's blocks). */
    @Synchronized
    fun chainTransactions(chain: String): List<LedgerTx> = transactions.filter { it.chain == chain }

    /** The images of saved payment methods' image fields (a QR code to pay to), by the name public/image/{name} serves. */
    val paymentImages = ConcurrentHashMap<String, ByteArray>()

    /** Each order's chat (by order id), as the order chat's socket keeps it. */
    val orderChats = ConcurrentHashMap<String, OrderChatRoutes.Chat>()
}
