// Stand-in servers (see StandInServer.kt): the DEX swap aggregators (Unizen at trade/v1/, WowMax
// at wowmax/, 1inch at oneinch/) and the chain nodes' DEX pools (GET evm/{chain}/dex/...). Every
// quote is computed from the price table the server keeps: amountOut = amountIn × price(from) /
// price(to), less the provider's fee. Amounts on the wire are in the tokens' smallest units unless
// a route says otherwise.
//   POST swap-market/prices {"symbol", "price"} sets a USD price; GET swap-market/prices lists them.
//   POST swap-market/tokens {"chainId", "address", "symbol", "decimals"} registers an ERC-20 token.
//   POST trade/v1/{chain id}/approval/allowance {"tokenAddress", "walletAddress", "allowance"} sets
//   what the Unizen contract may spend (as a mined approval would).
package standin

import java.math.BigDecimal
import java.math.BigInteger
import java.math.MathContext
import java.math.RoundingMode
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import org.bouncycastle.crypto.digests.KeccakDigest
import standin.Json.string

object SwapAggregatorRoutes {

    class ChainInfo(val id: Int, val uid: String, val name: String, val nativeSymbol: String, val unizenV1: String)

    val CHAINS = listOf(
        ChainInfo(1, "ethereum", "Ethereum", "ETH", "0xd3f64BAa732061F8B3626ee44bab354f854877AC"),
        ChainInfo(56, "binance-smart-chain", "BNB Smart Chain", "BNB", "0x880E0cE34F48c0cbC68BF3E745F17175BA8c650e"),
        ChainInfo(137, "polygon-pos", "Polygon", "MATIC", "0x07d0ac7671D4242858D0cebcd34ec03907685947"),
        ChainInfo(43114, "avalanche", "Avalanche", "AVAX", "0x1C7F7e0258c81CF41bcEa31ea4bB5191914Bf7D7"),
        ChainInfo(10, "optimistic-ethereum", "Optimism", "ETH", "0xad1D43efCF92133A9a0f33e5936F5ca10f2b012E"),
        ChainInfo(42161, "arbitrum-one", "Arbitrum One", "ETH", "0x1C7F7e0258c81CF41bcEa31ea4bB5191914Bf7D7"),
        ChainInfo(100, "gnosis", "Gnosis", "XDAI", ""),
        ChainInfo(250, "fantom", "Fantom", "FTM", "0xBE2A77399Cde40EfbBc4e89207332c4a4079c83D"),
    )

    /** Fees in percent, per provider. */
    private val UNIZEN_FEE = BigDecimal("0.3")
    private val UNIZEN_BRIDGE_FEE = BigDecimal("0.1")
    private val WOWMAX_FEE = BigDecimal("0.2")
    private val ONEINCH_FEE = BigDecimal("0.1")
    private val V3_FEES = mapOf("uniswap" to BigDecimal("0.3"), "pancakeswap" to BigDecimal("0.25"))

    /** USD on each side of every V2 pool. */
    private val POOL_DEPTH_USD = BigDecimal(1_000_000)
    private const val SWAP_GAS = 150_000L
    /**
     * One gas price of 20 gwei is used on every chain here and never changes, whereas the live
     * Unizen API reports the network's current gas price.
     */
    private val GAS_PRICE = BigInteger.valueOf(20_000_000_000)
    private const val ZERO_ADDRESS = "0x0000000000000000000000000000000000000000"
    private const val NATIVE_ADDRESS = "0xeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee"

    class TokenInfo(val chainId: Int, val address: String, val symbol: String, val decimals: Int)

    /** The price table and the tokens it prices. */
    class Market {
        val prices = ConcurrentHashMap<String, BigDecimal>(
            mapOf(
                "ETH" to BigDecimal("3000"), "BNB" to BigDecimal("600"), "MATIC" to BigDecimal("0.7"),
                "AVAX" to BigDecimal("30"), "FTM" to BigDecimal("0.5"), "XDAI" to BigDecimal("1"),
                "USDT" to BigDecimal("1"), "USDC" to BigDecimal("1"), "DAI" to BigDecimal("1"),
                "WBTC" to BigDecimal("60000"),
            )
        )
        private val tokens = ConcurrentHashMap<Pair<Int, String>, TokenInfo>()

        init {
            register(TokenInfo(1, "0xdac17f958d2ee523a2206206994597c13d831ec7", "USDT", 6))
            register(TokenInfo(1, "0xa0b86991c6218b36c1d19d4a2e9eb0ce3606eb48", "USDC", 6))
            register(TokenInfo(1, "0x6b175474e89094c44da98b954eedeac495271d0f", "DAI", 18))
            register(TokenInfo(1, "0x2260fac5e5542a773aa44fbcfedf7c193bc2c599", "WBTC", 8))
            register(TokenInfo(56, "0x55d398326f99059ff775485246999027b3197955", "USDT", 18))
            register(TokenInfo(56, "0x8ac76a51cc950d9822d68b83fe1ad97b32cd580d", "USDC", 18))
            register(TokenInfo(137, "0xc2132d05d31c914a87c6611c10748aeb04b58e8f", "USDT", 6))
        }

        fun register(token: TokenInfo) {
            tokens[token.chainId to token.address.lowercase()] = token
        }

        fun chain(id: Int): ChainInfo = CHAINS.firstOrNull { it.id == id } ?: throw IllegalArgumentException("unknown chain $id")

        fun chainByUid(uid: String): ChainInfo = CHAINS.firstOrNull { it.uid == uid } ?: throw IllegalArgumentException("unknown chain $uid")

        fun byAddress(chainId: Int, address: String): TokenInfo {
            val key = address.lowercase()
            if (key == ZERO_ADDRESS || key == NATIVE_ADDRESS) return TokenInfo(chainId, key, chain(chainId).nativeSymbol, 18)
            return tokens[chainId to key] ?: throw IllegalArgumentException("unknown token $address on chain $chainId")
        }

        fun bySymbol(chainId: Int, symbol: String): TokenInfo {
            if (symbol.equals(chain(chainId).nativeSymbol, ignoreCase = true)) return TokenInfo(chainId, NATIVE_ADDRESS, chain(chainId).nativeSymbol, 18)
            return tokens.values.firstOrNull { it.chainId == chainId && it.symbol.equals(symbol, ignoreCase = true) }
                ?: throw IllegalArgumentException("unknown token $symbol on chain $chainId")
        }

        fun tokensOf(chainId: Int): List<TokenInfo> =
            listOf(bySymbol(chainId, chain(chainId).nativeSymbol)) + tokens.values.filter { it.chainId == chainId }

        fun price(symbol: String): BigDecimal =
            prices[symbol.uppercase()] ?: throw IllegalArgumentException("no price for $symbol")

        /** [amountIn] of [from] (smallest units) in [to] (smallest units), less [feePercent]. */
        fun convert(from: TokenInfo, to: TokenInfo, amountIn: BigInteger, feePercent: BigDecimal): BigInteger {
            require(amountIn.signum() > 0) { "amount must be positive" }
            val units = BigDecimal(amountIn).movePointLeft(from.decimals)
            val value = units.multiply(price(from.symbol)).divide(price(to.symbol), MathContext.DECIMAL128)
            val afterFee = value.multiply(BigDecimal.ONE - feePercent.movePointLeft(2))
            return afterFee.movePointRight(to.decimals).setScale(0, RoundingMode.DOWN).toBigInteger()
        }

        /** A V2 pool side: POOL_DEPTH_USD of [token] in its smallest units. */
        fun reserve(token: TokenInfo): BigInteger =
            POOL_DEPTH_USD.divide(price(token.symbol), MathContext.DECIMAL128).movePointRight(token.decimals)
                .setScale(0, RoundingMode.DOWN).toBigInteger()
    }

    fun register(server: StandInServer) {
        val market = Market()
        val allowances = ConcurrentHashMap<Triple<Int, String, String>, BigInteger>()

        // --- the price table
        server.route("GET", "swap-market/prices") { StandInServer.json(Json.gson.toJson(market.prices.mapValues { it.value.toPlainString() })) }
        server.route("POST", "swap-market/prices") { call ->
            val body = Json.obj(call.body)
            val price = BigDecimal(body.string("price"))
            require(price.signum() > 0) { "price must be positive" }
            market.prices[body.string("symbol").uppercase()] = price
            StandInServer.json(Json.gson.toJson(mapOf("symbol" to body.string("symbol").uppercase(), "price" to price.toPlainString())))
        }
        server.route("POST", "swap-market/tokens") { call ->
            val body = Json.obj(call.body)
            val token = TokenInfo(body.string("chainId").toInt(), body.string("address").lowercase(), body.string("symbol").uppercase(), body.string("decimals").toInt())
            market.chain(token.chainId)
            market.register(token)
            StandInServer.json(Json.gson.toJson(token))
        }

        // --- the chain nodes' pools
        server.route("GET", "evm/([^/]+)/dex/v2/reserves") { call ->
            val chain = market.chainByUid(call.groups[0])
            val tokenIn = market.byAddress(chain.id, call.query("tokenIn") ?: throw IllegalArgumentException("tokenIn is missing"))
            val tokenOut = market.byAddress(chain.id, call.query("tokenOut") ?: throw IllegalArgumentException("tokenOut is missing"))
            // These reserves come from the price table alone, so they stay the same after any
            // swap; the reserves of a real V2 pair shift with each trade made against it.
            StandInServer.json(Json.gson.toJson(mapOf("reserveIn" to market.reserve(tokenIn).toString(), "reserveOut" to market.reserve(tokenOut).toString())))
        }
        server.route("GET", "evm/([^/]+)/dex/([^/]+)/v3/quote") { call ->
            val chain = market.chainByUid(call.groups[0])
            val fee = V3_FEES[call.groups[1]] ?: throw IllegalArgumentException("unknown exchange ${call.groups[1]}")
            val tokenIn = market.byAddress(chain.id, call.query("tokenIn") ?: throw IllegalArgumentException("tokenIn is missing"))
            val tokenOut = market.byAddress(chain.id, call.query("tokenOut") ?: throw IllegalArgumentException("tokenOut is missing"))
            val amount = units(call.query("amount") ?: throw IllegalArgumentException("amount is missing"))
            val answer = when (call.query("type")) {
                "ExactOut" -> {
                    // The amount in whose output, after the fee, is the amount asked, rounded up.
                    val oneIn = BigInteger.TEN.pow(tokenIn.decimals + 18)
                    val outPerOneIn = market.convert(tokenIn, tokenOut, oneIn, fee)
                    amount.multiply(oneIn).add(outPerOneIn - BigInteger.ONE).divide(outPerOneIn)
                }
                else -> market.convert(tokenIn, tokenOut, amount, fee)
            }
            StandInServer.json(Json.gson.toJson(mapOf("amount" to answer.toString())))
        }

        // --- 1inch
        server.route("GET", "oneinch/swap/v5\\.2/(\\d+)/quote") { call ->
            val chainId = call.groups[0].toInt()
            val src = market.byAddress(chainId, call.query("src") ?: throw IllegalArgumentException("src is missing"))
            val dst = market.byAddress(chainId, call.query("dst") ?: throw IllegalArgumentException("dst is missing"))
            val amount = units(call.query("amount") ?: throw IllegalArgumentException("amount is missing"))
            val out = market.convert(src, dst, amount, ONEINCH_FEE)
            // The gas here is the fixed SWAP_GAS for any pair and amount, whereas 1inch's estimate
            // depends on the route it finds.
            StandInServer.json(Json.gson.toJson(mapOf("toAmount" to out.toString(), "gas" to SWAP_GAS)))
        }

        // --- WowMax (amounts asked in token units, answered in smallest units)
        server.route("GET", "wowmax/chains") {
            // The router address here is the first 20 bytes of the SHA-256 of "wowmax-<chain id>",
            // not a contract deployed on that chain as WowMax's real router is.
            StandInServer.json(Json.gson.toJson(CHAINS.map { mapOf("id" to it.id, "name" to it.name, "wowmaxRouter" to routerAddress("wowmax", it.id)) }))
        }
        server.route("GET", "wowmax/chains/(\\d+)/tokens") { call ->
            val tokens = market.tokensOf(call.groups[0].toInt()).map { tokenJson(it) }
            StandInServer.json(Json.gson.toJson(mapOf("tokens" to tokens)))
        }
        server.route("GET", "wowmax/chains/(\\d+)/(quote|swap)") { call ->
            val chainId = call.groups[0].toInt()
            val from = market.bySymbol(chainId, call.query("from") ?: throw IllegalArgumentException("from is missing"))
            val to = market.bySymbol(chainId, call.query("to") ?: throw IllegalArgumentException("to is missing"))
            val amountIn = BigDecimal(call.query("amount") ?: throw IllegalArgumentException("amount is missing"))
                .movePointRight(from.decimals).setScale(0, RoundingMode.DOWN).toBigInteger()
            val amountOut = market.convert(from, to, amountIn, WOWMAX_FEE)
            if (call.groups[1] == "quote") {
                val route = mapOf(
                    "from" to from.address, "parts" to 100,
                    "swaps" to listOf(mapOf("part" to 100, "market" to mapOf("name" to "stand-in pool", "address" to routerAddress("pool", chainId)), "to" to to.address))
                )
                StandInServer.json(Json.gson.toJson(mapOf(
                    "routes" to listOf(route), "from" to tokenJson(from), "to" to tokenJson(to),
                    "amountIn" to amountIn.toString(), "amountOut" to amountOut.toString(), "gasUnitsConsumed" to SWAP_GAS,
                )))
            } else {
                val slippage = BigDecimal(call.query("slippage") ?: "1")
                val minOut = BigDecimal(amountOut).multiply(BigDecimal.ONE - slippage.movePointLeft(2)).setScale(0, RoundingMode.DOWN).toBigInteger()
                val data = abiCall("swap(address,address,uint256,uint256)", listOf(word(from.address), word(to.address), word(amountIn), word(minOut)))
                StandInServer.json(Json.gson.toJson(mapOf(
                    "from" to from.address, "to" to listOf(to.address),
                    "amountIn" to amountIn.toString(), "amountOut" to listOf(amountOut.toString()),
                    "value" to (if (from.address == NATIVE_ADDRESS) amountIn else BigInteger.ZERO).toString(),
                    "data" to data, "gasUnitsConsumed" to gasOf(data), "contract" to routerAddress("wowmax", chainId),
                )))
            }
        }

        // --- Unizen (paths from the host root, as UniZenApi writes them)
        server.route("GET", "trade/v1/info/chains") {
            StandInServer.json(Json.gson.toJson(mapOf("chains" to CHAINS.map { mapOf("chainId" to it.id, "name" to it.name, "nativeSymbol" to it.nativeSymbol) })))
        }
        server.route("GET", "trade/v1/(\\d+)/quote/single") { call ->
            val chainId = call.groups[0].toInt()
            val from = market.byAddress(chainId, call.query("fromTokenAddress") ?: throw IllegalArgumentException("fromTokenAddress is missing"))
            val to = market.byAddress(chainId, call.query("toTokenAddress") ?: throw IllegalArgumentException("toTokenAddress is missing"))
            val amountIn = units(call.query("amount") ?: throw IllegalArgumentException("amount is missing"))
            val slippage = BigDecimal(call.query("slippage") ?: "0.005")
            val amountOut = market.convert(from, to, amountIn, UNIZEN_FEE)
            val minOut = BigDecimal(amountOut).multiply(BigDecimal.ONE - slippage).setScale(0, RoundingMode.DOWN).toBigInteger()
            val quote = mapOf(
                "contractVersion" to "v1",
                "fromTokenAmount" to amountIn.toString(),
                "toTokenAmount" to amountOut.toString(),
                "deltaAmount" to (amountOut - minOut).toString(),
                "gasPrice" to GAS_PRICE.toString(),
                "nativeValue" to nativeValue(from, amountIn),
                "tradeType" to 0,
                "tokenFrom" to unizenToken(from),
                "tokenTo" to unizenToken(to),
                "transactionData" to mapOf(
                    "info" to mapOf(
                        "srcToken" to from.address, "dstToken" to to.address, "amountIn" to amountIn.toString(),
                        "amountOutMin" to minOut.toString(), "actualQuote" to amountOut.toString(),
                        "slippage" to slippage.toDouble(), "tradeType" to 0,
                        "deadline" to (System.currentTimeMillis() / 1000 + 1200).toInt(),
                    )
                ),
            )
            StandInServer.json(Json.gson.toJson(listOf(quote)))
        }
        server.route("GET", "trade/v1/(\\d+)/quote/cross") { call ->
            val srcChain = call.groups[0].toInt()
            val dstChain = (call.query("destinationChainId") ?: throw IllegalArgumentException("destinationChainId is missing")).toInt()
            val from = market.byAddress(srcChain, call.query("fromTokenAddress") ?: throw IllegalArgumentException("fromTokenAddress is missing"))
            val to = market.byAddress(dstChain, call.query("toTokenAddress") ?: throw IllegalArgumentException("toTokenAddress is missing"))
            val amountIn = units(call.query("amount") ?: throw IllegalArgumentException("amount is missing"))
            val slippage = BigDecimal(call.query("slippage") ?: "0.005")
            val amountOut = market.convert(from, to, amountIn, UNIZEN_FEE + UNIZEN_BRIDGE_FEE)
            val minOut = BigDecimal(amountOut).multiply(BigDecimal.ONE - slippage).setScale(0, RoundingMode.DOWN).toBigInteger()
            // The bridge's native fee: the bridge share of the trade, in the source chain's coin (wei).
            val native = market.bySymbol(srcChain, market.chain(srcChain).nativeSymbol)
            val nativeFee = market.convert(from, native, amountIn, BigDecimal(100) - UNIZEN_BRIDGE_FEE)
            val trade = mapOf(
                "fromTokenAmount" to amountIn.toString(), "toTokenAmount" to amountOut.toString(),
                "deltaAmount" to (amountOut - minOut).toString(),
                "tokenFrom" to unizenToken(from), "tokenTo" to unizenToken(to),
            )
            val quote = mapOf(
                "contractVersion" to "v1",
                "sourceChainId" to srcChain, "destinationChainId" to dstChain,
                "srcTrade" to trade, "srcTradeList" to listOf(trade), "dstTrade" to trade, "dstTradeList" to listOf(trade),
                "nativeFee" to nativeFee.toString(),
                "nativeValue" to (BigInteger(nativeValue(from, amountIn)) + nativeFee).toString(),
                "tradeProtocol" to "CROSS_CHAIN_STANDIN",
                "providerInfo" to mapOf("name" to "stand-in bridge"),
                "tradeParams" to mapOf(
                    "amount" to amountIn.toString(), "srcChainId" to srcChain, "dstChainId" to dstChain,
                    "tokenIn" to from.address, "tokenOut" to to.address, "sender" to call.query("sender"), "slippage" to slippage.toDouble(),
                ),
                "transactionData" to mapOf(
                    "nativeFee" to nativeFee.toString(), "tradeProtocol" to "CROSS_CHAIN_STANDIN",
                    "params" to mapOf(
                        "srcToken" to from.address, "dstToken" to to.address, "amount" to amountIn.toString(),
                        "minQuote" to minOut.toString(), "actualQuote" to amountOut.toString(), "dstChain" to dstChain,
                        "receiver" to call.query("receiver"), "nativeFee" to nativeFee.toString(),
                        "isFromNative" to (from.address == NATIVE_ADDRESS || from.address == ZERO_ADDRESS),
                    ),
                ),
            )
            StandInServer.json(Json.gson.toJson(listOf(quote)))
        }
        server.route("POST", "trade/v1/(\\d+)/swap/single") { call ->
            val chainId = call.groups[0].toInt()
            market.chain(chainId)
            val body = Json.obj(call.body)
            val info = body.getAsJsonObject("transactionData")?.getAsJsonObject("info") ?: throw IllegalArgumentException("transactionData.info is missing")
            val receiver = body.string("receiver")
            val data = abiCall(
                "swap(address,address,uint256,uint256,address)",
                listOf(word(info.string("srcToken")), word(info.string("dstToken")), word(BigInteger(info.string("amountIn"))),
                    word(BigInteger(info.string("amountOutMin"))), word(receiver))
            )
            // The estimateGas here is gasOf(data): 21,000 plus 68 for every call-data byte, zero
            // or not, plus SWAP_GAS. Ethereum since Istanbul charges 16 per non-zero byte and 4
            // per zero byte, and a real estimate comes from running the call.
            StandInServer.json(Json.gson.toJson(mapOf(
                "contractVersion" to "v1", "nativeValue" to (body.get("nativeValue")?.asString ?: "0"),
                "data" to data, "gasPrice" to GAS_PRICE.toString(), "estimateGas" to gasOf(data).toString(),
            )))
        }
        server.route("POST", "trade/v1/(\\d+)/swap/cross") { call ->
            val chainId = call.groups[0].toInt()
            market.chain(chainId)
            val body = Json.obj(call.body)
            val params = body.getAsJsonObject("transactionData")?.getAsJsonObject("params") ?: throw IllegalArgumentException("transactionData.params is missing")
            val data = abiCall(
                "swapCross(address,address,uint256,uint256,uint256,address)",
                listOf(word(params.string("srcToken")), word(params.string("dstToken")), word(BigInteger(params.string("amount"))),
                    word(BigInteger(params.string("minQuote"))), word(BigInteger.valueOf(params.string("dstChain").toLong())),
                    word(params.get("receiver")?.takeIf { !it.isJsonNull }?.asString ?: body.string("account")))
            )
            StandInServer.json(Json.gson.toJson(mapOf(
                "contractVersion" to "v1", "nativeValue" to (body.get("nativeValue")?.asString ?: "0"),
                "data" to data, "gasPrice" to GAS_PRICE.toString(), "estimateGas" to gasOf(data).toString(),
            )))
        }
        server.route("GET", "trade/v1/(\\d+)/approval/allowance") { call ->
            val key = Triple(call.groups[0].toInt(), (call.query("tokenAddress") ?: "").lowercase(), (call.query("walletAddress") ?: "").lowercase())
            StandInServer.json(Json.gson.toJson(mapOf("allowance" to (allowances[key] ?: BigInteger.ZERO).toString())))
        }
        server.route("POST", "trade/v1/(\\d+)/approval/allowance") { call ->
            val body = Json.obj(call.body)
            val key = Triple(call.groups[0].toInt(), body.string("tokenAddress").lowercase(), body.string("walletAddress").lowercase())
            allowances[key] = BigInteger(body.string("allowance")).also { require(it.signum() >= 0) { "allowance must not be negative" } }
            StandInServer.json(Json.gson.toJson(mapOf("allowance" to allowances[key].toString())))
        }
        server.route("GET", "trade/v1/(\\d+)/approval/transaction") { call ->
            val chain = market.chain(call.groups[0].toInt())
            val token = call.query("tokenAddress") ?: throw IllegalArgumentException("tokenAddress is missing")
            val amount = units(call.query("amount") ?: throw IllegalArgumentException("amount is missing"))
            require(chain.unizenV1.isNotEmpty()) { "no Unizen contract on ${chain.name}" }
            val data = abiCall("approve(address,uint256)", listOf(word(chain.unizenV1), word(amount)))
            StandInServer.json(Json.gson.toJson(mapOf("to" to token, "value" to "0", "data" to data)))
        }
    }

    /** An amount in smallest units as sent (plain or in exponent form); a fraction is dropped. */
    private fun units(text: String): BigInteger = BigDecimal(text).setScale(0, RoundingMode.DOWN).toBigInteger()

    private fun tokenJson(token: TokenInfo) = mapOf("address" to token.address, "symbol" to token.symbol, "decimals" to token.decimals)

    private fun unizenToken(token: TokenInfo) =
        mapOf("chainId" to token.chainId, "contractAddress" to token.address, "symbol" to token.symbol, "name" to token.symbol, "decimals" to token.decimals)

    private fun nativeValue(from: TokenInfo, amountIn: BigInteger): String =
        (if (from.address == ZERO_ADDRESS || from.address == NATIVE_ADDRESS) amountIn else BigInteger.ZERO).toString()

    /** A contract address of the stand-in, derived from its name and chain. */
    private fun routerAddress(name: String, chainId: Int): String =
        "0x" + MessageDigest.getInstance("SHA-256").digest("$name-$chainId".toByteArray()).take(20).joinToString("") { "%02x".format(it) }

    private fun word(address: String): String = address.removePrefix("0x").lowercase().padStart(64, '0')

    private fun word(value: BigInteger): String = value.toString(16).padStart(64, '0')

    /** ABI call data: the Keccak-256 selector of [signature] followed by the 32-byte words. */
    private fun abiCall(signature: String, words: List<String>): String {
        val digest = KeccakDigest(256)
        val bytes = signature.toByteArray()
        digest.update(bytes, 0, bytes.size)
        val hash = ByteArray(32).also { digest.doFinal(it, 0) }
        return "0x" + hash.take(4).joinToString("") { "%02x".format(it) } + words.joinToString("")
    }

    /** The gas of a swap call: the transfer, its call data and the swap's work. */
    private fun gasOf(data: String): Long = 21_000L + 68L * (data.removePrefix("0x").length / 2) + SWAP_GAS
}
