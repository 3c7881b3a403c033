/*
 * Holds a fixed catalogue of blockchains and tokens and resolves token queries against it.
 * getToken first looks for an exact match, then falls back to the chain's native token for
 * derivation or address-type queries. token(id, ...) parses a stored query id and, when nothing
 * matches, builds a custom token from the coin details passed in. Both lists are built in the
 * constructor. tokens must be declared after blockchains because each of its entries looks up its
 * blockchain by type.
 */
package org.jaltato.wallet.core.managers

import io.taldano.marketkit.models.Blockchain
import io.taldano.marketkit.models.BlockchainType
import io.taldano.marketkit.models.Coin
import io.taldano.marketkit.models.Token
import io.taldano.marketkit.models.TokenQuery
import io.taldano.marketkit.models.TokenType

/**
 * The coins the wallet knows without a market server: each chain's own coin and the USDT
 * contracts the exchange trades. Elrond has no blockchain type of its own and is kept as
 * BlockchainType.Unsupported("elrond"), the network name the exchange server gives it.
 */
class CoinManager {

    /**
     * Keep each type listed once. The private token helper takes the first match with first(),
     * which throws NoSuchElementException if a type used in tokens is missing here.
     */
    val blockchains: List<Blockchain> = listOf(
        Blockchain(BlockchainType.Bitcoin, "Bitcoin", null),
        Blockchain(BlockchainType.BitcoinCash, "Bitcoin Cash", null),
        Blockchain(BlockchainType.ECash, "eCash", null),
        Blockchain(BlockchainType.Litecoin, "Litecoin", null),
        Blockchain(BlockchainType.Dash, "Dash", null),
        Blockchain(BlockchainType.Zcash, "Zcash", null),
        Blockchain(BlockchainType.Ethereum, "Ethereum", null),
        Blockchain(BlockchainType.BinanceSmartChain, "BNB Smart Chain", null),
        Blockchain(BlockchainType.BinanceChain, "BNB Beacon Chain", null),
        Blockchain(BlockchainType.Polygon, "Polygon", null),
        Blockchain(BlockchainType.Avalanche, "Avalanche", null),
        Blockchain(BlockchainType.Optimism, "Optimism", null),
        Blockchain(BlockchainType.ArbitrumOne, "Arbitrum One", null),
        Blockchain(BlockchainType.Gnosis, "Gnosis", null),
        Blockchain(BlockchainType.Fantom, "Fantom", null),
        Blockchain(BlockchainType.Xdc, "XDC Network", null),
        Blockchain(BlockchainType.Tron, "Tron", null),
        Blockchain(BlockchainType.Solana, "Solana", null),
        Blockchain(BlockchainType.Ton, "TON", null),
        Blockchain(ELROND, "MultiversX", null),
    )

    /**
     * Decimals belong to the token, not the coin. BNB has 18 on BNB Smart Chain but 8 on BNB
     * Beacon Chain, and USDT has 6 on Ethereum and Tron but 18 on BNB Smart Chain.
     */
    val tokens: List<Token> = listOf(
        native(BlockchainType.Bitcoin, Coin("bitcoin", "Bitcoin", "BTC"), 8),
        native(BlockchainType.BitcoinCash, Coin("bitcoin-cash", "Bitcoin Cash", "BCH"), 8),
        native(BlockchainType.ECash, Coin("ecash", "eCash", "XEC"), 2),
        native(BlockchainType.Litecoin, Coin("litecoin", "Litecoin", "LTC"), 8),
        native(BlockchainType.Dash, Coin("dash", "Dash", "DASH"), 8),
        native(BlockchainType.Zcash, Coin("zcash", "Zcash", "ZEC"), 8),
        native(BlockchainType.Ethereum, ETH, 18),
        native(BlockchainType.BinanceSmartChain, BNB, 18),
        native(BlockchainType.BinanceChain, BNB, 8),
        native(BlockchainType.Polygon, Coin("matic-network", "Polygon", "MATIC"), 18),
        native(BlockchainType.Avalanche, Coin("avalanche-2", "Avalanche", "AVAX"), 18),
        native(BlockchainType.Optimism, ETH, 18),
        native(BlockchainType.ArbitrumOne, ETH, 18),
        native(BlockchainType.Gnosis, Coin("xdai", "xDAI", "xDAI"), 18),
        native(BlockchainType.Fantom, Coin("fantom", "Fantom", "FTM"), 18),
        native(BlockchainType.Xdc, Coin("xdce-crowd-sale", "XDC Network", "XDC"), 18),
        native(BlockchainType.Tron, Coin("tron", "TRON", "TRX"), 6),
        native(BlockchainType.Solana, Coin("solana", "Solana", "SOL"), 9),
        native(BlockchainType.Ton, Coin("the-open-network", "Toncoin", "TON"), 9),
        native(ELROND, Coin("elrond-erd-2", "MultiversX", "EGLD"), 18),
        token(BlockchainType.Ethereum, TokenType.Eip20("0xdac17f958d2ee523a2206206994597c13d831ec7"), USDT, 6),
        token(BlockchainType.BinanceSmartChain, TokenType.Eip20("0x55d398326f99059ff775485246999027b3197955"), USDT, 18),
        token(BlockchainType.Tron, TokenType.Eip20("TR7NHqjeKQxGTCi8q8ZY4pL8otSzgjLj6t"), USDT, 6),
    )

    /**
     * The token of [query]; a UTXO coin under a derivation or address type is that chain's own
     * coin. Null for a token the list does not hold.
     */
    fun getToken(query: TokenQuery): Token? {
        // A query equal to a listed token's query returns that listed token unchanged.
        tokens.firstOrNull { it.tokenQuery == query }?.let { return it }
        // Otherwise a Derived or AddressTyped query gets a copy of the chain's Native token
        // carrying the query's type. For example, a Bitcoin query under a derivation yields BTC
        // with 8 decimals. A chain with no native entry, or any other token type, yields null.
        return when (query.tokenType) {
            is TokenType.Derived, is TokenType.AddressTyped ->
                tokens.firstOrNull { it.blockchainType == query.blockchainType && it.type == TokenType.Native }
                    ?.copy(type = query.tokenType)
            else -> null
        }
    }

    /**
     * The token of a stored query id ("blockchainUid|type:reference"); a token missing from the
     * list is made from [coinName], [coinCode] and [coinDecimals] when all three are known.
     */
    fun token(tokenQueryId: String, coinName: String?, coinCode: String?, coinDecimals: Int?): Token? {
        // An id that does not parse yields null before any lookup is made.
        val query = tokenQuery(tokenQueryId) ?: return null
        getToken(query)?.let { return it }
        // A custom token needs all three coin details; if any one is null, the id resolves to
        // nothing.
        if (coinName == null || coinCode == null || coinDecimals == null) return null
        val blockchain = blockchain(query.blockchainType)
        // The uid is built from the chain uid and the type's reference alone, so the same query id
        // always gets the same coin uid.
        val coinUid = "custom-${query.blockchainType.uid}-${query.tokenType.values.reference}"
        return Token(Coin(coinUid, coinName, coinCode), blockchain, query.tokenType, coinDecimals)
    }

    /** The blockchain type of a uid; a uid the wallet does not know is Unsupported. */
    fun blockchainType(uid: String): BlockchainType =
        blockchains.firstOrNull { it.type.uid == uid }?.type ?: BlockchainType.Unsupported(uid)

    /**
     * An unlisted type gets a Blockchain named by its uid instead of an error, unlike the first()
     * lookup in token.
     */
    private fun blockchain(type: BlockchainType): Blockchain =
        blockchains.firstOrNull { it.type == type } ?: Blockchain(type, type.uid, null)

    private fun tokenQuery(id: String): TokenQuery? {
        // Splits on the first "|" only, so "a|b:c" gives "a" and "b:c". An id with no "|" returns
        // null.
        val parts = id.split("|", limit = 2)
        if (parts.size != 2) return null
        // Splits only on the first ":", so a reference may itself contain colons. A type with no
        // ":" passes an empty reference to TokenType.fromType.
        val typeParts = parts[1].split(":", limit = 2)
        val tokenType = TokenType.fromType(typeParts[0], typeParts.getOrElse(1) { "" })
        // blockchainType maps any unknown uid to Unsupported, so the chain part never makes
        // parsing fail.
        return TokenQuery(blockchainType(parts[0]), tokenType)
    }

    private fun native(type: BlockchainType, coin: Coin, decimals: Int) =
        token(type, TokenType.Native, coin, decimals)

    private fun token(type: BlockchainType, tokenType: TokenType, coin: Coin, decimals: Int): Token {
        val blockchain = blockchains.first { it.type == type }
        return Token(coin, blockchain, tokenType, decimals)
    }

    companion object {
        /**
         * AdapterFactory matches against this value to choose the Elrond adapter, and it is listed
         * in blockchains and tokens like the other chains.
         */
        val ELROND: BlockchainType = BlockchainType.Unsupported("elrond")
        private val ETH = Coin("ethereum", "Ethereum", "ETH")
        private val BNB = Coin("binancecoin", "BNB", "BNB")
        private val USDT = Coin("tether", "Tether", "USDT")
    }
}
