// Stand-in for the io.taldano market kit: the blockchain types the wallet knows.
package io.taldano.marketkit.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One chain, named by its uid. Chains the wallet has no support for are kept as Unsupported with
 * whatever uid they came with.
 */
sealed class BlockchainType : Parcelable {
    abstract val uid: String

    @Parcelize
    data object Bitcoin : BlockchainType() {
        override val uid: String get() = "bitcoin"
    }

    @Parcelize
    data object BitcoinMultisig : BlockchainType() {
        override val uid: String get() = "bitcoin-multisig"
    }

    @Parcelize
    data object BitcoinCash : BlockchainType() {
        override val uid: String get() = "bitcoin-cash"
    }

    @Parcelize
    data object ECash : BlockchainType() {
        override val uid: String get() = "ecash"
    }

    @Parcelize
    data object Litecoin : BlockchainType() {
        override val uid: String get() = "litecoin"
    }

    @Parcelize
    data object Dash : BlockchainType() {
        override val uid: String get() = "dash"
    }

    @Parcelize
    data object Zcash : BlockchainType() {
        override val uid: String get() = "zcash"
    }

    @Parcelize
    data object Ethereum : BlockchainType() {
        override val uid: String get() = "ethereum"
    }

    @Parcelize
    data object BinanceSmartChain : BlockchainType() {
        override val uid: String get() = "binance-smart-chain"
    }

    @Parcelize
    data object BinanceChain : BlockchainType() {
        override val uid: String get() = "binancecoin"
    }

    @Parcelize
    data object Polygon : BlockchainType() {
        override val uid: String get() = "polygon-pos"
    }

    @Parcelize
    data object Avalanche : BlockchainType() {
        override val uid: String get() = "avalanche"
    }

    @Parcelize
    data object Optimism : BlockchainType() {
        override val uid: String get() = "optimistic-ethereum"
    }

    @Parcelize
    data object ArbitrumOne : BlockchainType() {
        override val uid: String get() = "arbitrum-one"
    }

    @Parcelize
    data object Gnosis : BlockchainType() {
        override val uid: String get() = "gnosis"
    }

    @Parcelize
    data object Fantom : BlockchainType() {
        override val uid: String get() = "fantom"
    }

    @Parcelize
    data object Tron : BlockchainType() {
        override val uid: String get() = "tron"
    }

    @Parcelize
    data object Solana : BlockchainType() {
        override val uid: String get() = "solana"
    }

    @Parcelize
    data object Ton : BlockchainType() {
        override val uid: String get() = "the-open-network"
    }

    @Parcelize
    data object Xdc : BlockchainType() {
        override val uid: String get() = "xdc-network"
    }

    @Parcelize
    data class Unsupported(override val uid: String) : BlockchainType()
}
