/*
 * Holds static helpers for the swap code. One checks whether two tokens match on one blockchain,
 * one maps a BlockchainType to a lowercase network slug, and one looks up a hard-coded contract
 * address by version string and slug. getNetwork produces slugs in the same form that the
 * getContractAddress tables use as keys. getNetwork throws on an unsupported type, while
 * getContractAddress returns an empty string for an unknown version or network.
 */
package org.jaltato.wallet.modules.swap.unizen.network

import android.util.Log
import io.taldano.marketkit.models.BlockchainType
import io.taldano.marketkit.models.Token
import io.taldano.marketkit.models.TokenType
import org.jaltato.wallet.core.getBadge

interface UniZenUtil {

    companion object {

        /**
         * Returns false when the blockchain types differ. Two native tokens match when their coin
         * codes are equal, and two non-native tokens match when their badges are equal. A native
         * token paired with a non-native token on the same chain always returns true.
         */
        fun checkDoubleNetworks(from: Token, to: Token): Boolean {
            // These three log lines run on every call at error level, before any comparison.
            Log.e("UniZenKit--- ", "from.blockchainType:" + from.blockchainType + " to.blockchainType:" + to.blockchainType)
            Log.e("UniZenKit---", "from.type:" + from.type + " to.type:" + to.type)
            Log.e("UniZenKit---", "from.badge:" + from.getBadge() + " to.badge:" + to.getBadge())

            return if (from.blockchainType == to.blockchainType) {
                if (from.type is TokenType.Native && to.type is TokenType.Native) {
                    // For example, two native tokens on one chain with codes "ABC" and "ABD" give
                    // false.
                    from.coin.code == to.coin.code
                } else if (from.type !is TokenType.Native && to.type !is TokenType.Native) {
                    // The comparison is case-sensitive, because ignoreCase is false, so badges
                    // that differ only in letter case do not match.
                    from.getBadge().equals(to.getBadge(), false)
                } else true
            } else false
        }

        /**
         * Covers eight blockchain types, and any other type throws IllegalArgumentException naming
         * that type.
         */
        fun getNetwork(blockchainType: BlockchainType): String {
            return when (blockchainType) {
                BlockchainType.Ethereum -> "ethereum"
                BlockchainType.BinanceSmartChain -> "bsc"
                BlockchainType.Polygon -> "polygon"
                BlockchainType.Avalanche -> "avax"
                BlockchainType.Optimism -> "optimism"
                BlockchainType.ArbitrumOne -> "arbitrum"
                // No address table has a "gnosis" key, so getContractAddress returns "" for any
                // version on this network.
                BlockchainType.Gnosis -> "gnosis"
                // "fantom" appears in the v1 and v2 tables but not in v3, so
                // getContractAddress("v3", "fantom") returns "".
                BlockchainType.Fantom -> "fantom"
                else -> throw IllegalArgumentException("Unsupported blockchain type $blockchainType")
            }
        }

        /**
         * Versions match exactly and are case-sensitive: "V1" or "v4" returns "" without checking
         * the network.
         */
        fun getContractAddress(version: String, network: String): String {
            return when (version) {
                "v1" -> getAddressByNetworkV1(network)
                "v2" -> getAddressByNetworkV2(network)
                "v3" -> getAddressByNetworkV3(network)
                else -> ""
            }
        }

        /**
         * The "base" key here and in the v3 table is reachable only by passing that string
         * directly, since getNetwork never returns it. An unlisted network returns "".
         */
        private fun getAddressByNetworkV1(network: String): String {
            return when (network) {
                "arbitrum" -> "0x1C7F7e0258c81CF41bcEa31ea4bB5191914Bf7D7"
                "ethereum" -> "0xd3f64BAa732061F8B3626ee44bab354f854877AC"
                "bsc" -> "0x880E0cE34F48c0cbC68BF3E745F17175BA8c650e"
                "optimism" -> "0xad1D43efCF92133A9a0f33e5936F5ca10f2b012E"
                "polygon" -> "0x07d0ac7671D4242858D0cebcd34ec03907685947"
                "fantom" -> "0xBE2A77399Cde40EfbBc4e89207332c4a4079c83D"
                "avax" -> "0x1C7F7e0258c81CF41bcEa31ea4bB5191914Bf7D7"
                "base" -> "0x4F68248ecB782647D1E5981a181bBe1bfFee1040"
                else -> ""
            }
        }

        /**
         * Lists seven networks, with no "base" or "gnosis" entry, so both give "".
         */
        private fun getAddressByNetworkV2(network: String): String {
            return when (network) {
                "arbitrum" -> "0x9660b95fcDBA4B0f5917C47b703179E03a28bf27"
                "ethereum" -> "0xf140bE1825520F773Ff0F469786FCA65c876885f"
                "bsc" -> "0x12067e4473a1f00e58fa24e38e2cf3e53e21a33d"
                "optimism" -> "0x3ce6e87922e62fc279152c841102eb2bf5497010"
                "polygon" -> "0x85f8fb7ac814d0a6a0b16bc207df5bbc631f1ca6"
                "fantom" -> "0xD38559966E53B651794aD4df6DDc190d2235180E"
                "avax" -> "0x468ae09BD4c8B4D9f7601e37B6c061776FeCFE3B"
                else -> ""
            }
        }

        /**
         * Several networks share one address in this table. "fantom" and "gnosis" are absent and
         * return "".
         */
        private fun getAddressByNetworkV3(network: String): String {
            return when (network) {
                "arbitrum" -> "0xa9c430de6a91132330A09BE41f9f19bf45702f74"
                "ethereum" -> "0xCf2DBA4e5C9f1B47AC09dc712A0F7bD8eE31A15d"
                "bsc" -> "0xa9c430de6a91132330A09BE41f9f19bf45702f74"
                "optimism" -> "0xa9c430de6a91132330A09BE41f9f19bf45702f74"
                "polygon" -> "0xCf2DBA4e5C9f1B47AC09dc712A0F7bD8eE31A15d"
                "avax" -> "0xa9c430de6a91132330A09BE41f9f19bf45702f74"
                "base" -> "0xa9c430de6a91132330A09BE41f9f19bf45702f74"
                else -> ""
            }
        }
    }
}
