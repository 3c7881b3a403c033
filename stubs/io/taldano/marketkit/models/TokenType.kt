// Stand-in for the io.taldano market kit: what kind of token a token is on its chain.
package io.taldano.marketkit.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class TokenType : Parcelable {

    /**
     * The token written as a type name and a reference: the contract address, symbol, derivation
     * or address type the token is told apart by, empty for the chain's own coin.
     */
    data class Value(val type: String, val reference: String)

    enum class Derivation(val value: String) {
        Bip44("bip44"),
        Bip49("bip49"),
        Bip84("bip84"),
        Bip86("bip86");

        companion object {
            fun fromString(value: String): Derivation? =
                entries.firstOrNull { it.value.equals(value, ignoreCase = true) }
        }
    }

    enum class AddressType(val value: String) {
        Type0("type0"),
        Type145("type145");

        companion object {
            fun fromString(value: String): AddressType? =
                entries.firstOrNull { it.value.equals(value, ignoreCase = true) }
        }
    }

    @Parcelize
    data object Native : TokenType()

    @Parcelize
    data class Eip20(val address: String) : TokenType()

    @Parcelize
    data class Bep2(val symbol: String) : TokenType()

    @Parcelize
    data class Spl(val address: String) : TokenType()

    @Parcelize
    data class Derived(val derivation: Derivation) : TokenType()

    @Parcelize
    data class AddressTyped(val type: AddressType) : TokenType()

    @Parcelize
    data class Unsupported(val type: String, val reference: String) : TokenType()

    val values: Value
        get() = when (this) {
            Native -> Value(NATIVE, "")
            is Eip20 -> Value(EIP20, address)
            is Bep2 -> Value(BEP2, symbol)
            is Spl -> Value(SPL, address)
            is Derived -> Value(DERIVED, derivation.value)
            is AddressTyped -> Value(ADDRESS_TYPE, type.value)
            is Unsupported -> Value(type, reference)
        }

    /**
     * "type:reference", or just the type when the reference is empty.
     */
    val id: String
        get() = values.let { if (it.reference.isEmpty()) it.type else "${it.type}:${it.reference}" }

    companion object {
        private const val NATIVE = "native"
        private const val EIP20 = "eip20"
        private const val BEP2 = "bep2"
        private const val SPL = "spl"
        private const val DERIVED = "derived"
        private const val ADDRESS_TYPE = "address_type"

        /**
         * Token standards that the exchange server names after their network; all of them are
         * contract tokens.
         */
        private val contractNetworkTypes = setOf(
            "erc20", "bep20", "trc20", "xrc20", "aeneas_token", "fantom", "polygon-pos",
            "avalanche", "moonriver", "harmony-shard-0", "arbitrum-one", "okex-chain", "sora",
            "xdai", "iotex", "huobi-token", "tomochain"
        )

        /**
         * Reads a type name, as values gives it or as the exchange server names a network
         * ("erc20", "bep20", "solana"...), with its reference. A name it does not know, or a
         * derivation or address type it cannot read, gives Unsupported.
         */
        fun fromType(type: String, reference: String = ""): TokenType {
            return when (type.lowercase()) {
                NATIVE -> Native
                EIP20, in contractNetworkTypes -> Eip20(reference)
                BEP2 -> Bep2(reference)
                SPL, "solana" -> Spl(reference)
                DERIVED -> Derivation.fromString(reference)?.let { Derived(it) }
                    ?: Unsupported(type, reference)
                ADDRESS_TYPE -> AddressType.fromString(reference)?.let { AddressTyped(it) }
                    ?: Unsupported(type, reference)
                else -> Unsupported(type, reference)
            }
        }
    }
}
