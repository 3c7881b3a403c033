package org.jaltato.wallet.core

import io.taldano.hdwalletkit.HDWallet
import io.taldano.marketkit.models.BlockchainType
import io.taldano.marketkit.models.Coin
import io.taldano.marketkit.models.Token
import io.taldano.marketkit.models.TokenType
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import retrofit2.HttpException

/**
 * The network name the exchange server gives this chain ("bitcoin", "binance_smart_chain",
 * "the_open_network", "fiat"...). Chains without a name of their own there are named by their
 * uid with "_" for "-"; an unsupported chain by its uid in lower case.
 */
fun BlockchainType.getType(): String = when (this) {
    BlockchainType.Bitcoin -> "bitcoin"
    BlockchainType.BitcoinCash -> "bitcoincash"
    BlockchainType.Litecoin -> "litecoin"
    BlockchainType.Dash -> "dash"
    BlockchainType.Zcash -> "zcash"
    BlockchainType.Ethereum -> "ethereum"
    BlockchainType.BinanceSmartChain -> "binance_smart_chain"
    BlockchainType.BinanceChain -> "binance_chain"
    BlockchainType.Tron -> "tron"
    BlockchainType.Solana -> "solana"
    BlockchainType.Ton -> "the_open_network"
    BlockchainType.Xdc -> "xdc_network"
    is BlockchainType.Unsupported -> uid.lowercase()
    else -> uid.replace('-', '_')
}

@JvmName("getTypeOf")
fun getType(blockchainType: BlockchainType): String = blockchainType.getType()

/** The same as [getType]. */
val BlockchainType.type: String
    @JvmName("typeOf") get() = getType()

/**
 * The token standard as the exchange server names it ("ERC20", "BEP20", "TRC20", "BEP2",
 * "SOLANA"...); null for a chain's own coin. Wallet.badge is its token's.
 */
val Token.badge: String?
    @JvmName("badgeOf") get() = when (type) {
        is TokenType.Eip20 -> when (blockchainType) {
            BlockchainType.Ethereum -> "ERC20"
            BlockchainType.BinanceSmartChain -> "BEP20"
            BlockchainType.Tron -> "TRC20"
            BlockchainType.Xdc -> "XRC20"
            BlockchainType.Gnosis -> "XDAI"
            else -> blockchainType.uid.uppercase()
        }
        is TokenType.Bep2 -> "BEP2"
        is TokenType.Spl -> "SOLANA"
        else -> null
    }

fun Token.getBadge(): String? = badge

@JvmName("getBadgeOf")
fun getBadge(token: Token): String? = token.badge

/** The BIP-43 purpose of the derivation. */
val TokenType.Derivation.purpose: HDWallet.Purpose
    get() = when (this) {
        TokenType.Derivation.Bip44 -> HDWallet.Purpose.BIP44
        TokenType.Derivation.Bip49 -> HDWallet.Purpose.BIP49
        TokenType.Derivation.Bip84 -> HDWallet.Purpose.BIP84
        TokenType.Derivation.Bip86 -> HDWallet.Purpose.BIP86
    }

/** The coin's icon, served under the server of R.string.BASE_URL. */
fun Coin.getImageUrl(): String =
    "${Translator.getString(R.string.BASE_URL)}coin-icons/32px/$uid@3x.png"

/** The chain's icon, served under the server of R.string.BASE_URL. */
fun BlockchainType.getImageUrl(): String =
    "${Translator.getString(R.string.BASE_URL)}blockchain-icons/32px/$uid.png"

/** The drawable shown while the token's icon loads or when it cannot be loaded. */
fun Token.getIconPlaceholder(): Int = R.drawable.coin_placeholder

/** The bytes of hex text, with or without a 0x prefix; an odd digit count gets a leading zero. */
fun String.hexToByteArray(): ByteArray {
    val digits = removePrefix("0x").removePrefix("0X").let { if (it.length % 2 == 1) "0$it" else it }
    return ByteArray(digits.length / 2) { i ->
        val hi = Character.digit(digits[2 * i], 16)
        val lo = Character.digit(digits[2 * i + 1], 16)
        require(hi >= 0 && lo >= 0) { "Not a hex string: $this" }
        ((hi shl 4) or lo).toByte()
    }
}

/** Lower-case hex of the bytes with a 0x prefix, the form EVM transaction hashes are given in. */
fun ByteArray.toHexString(): String =
    "0x" + joinToString("") { String.format("%02x", it.toInt() and 0xff) }

/**
 * An HTTP error answered with a body becomes an exception with that body as its message, so the
 * user sees what the server said; any other error stays as it is.
 */
val Throwable.convertedError: Throwable
    get() {
        if (this is HttpException) {
            val body = response()?.errorBody()?.string()
            if (!body.isNullOrBlank()) {
                return Exception(body, this)
            }
        }
        return this
    }
