package org.jaltato.wallet.entities

/**
 * The BIP44 coin type a Bitcoin Cash wallet derives its keys with: 0 as Bitcoin did before the
 * fork, or 145.
 */
enum class BitcoinCashCoinType(val value: String) {
    type0("type0"),
    type145("type145");

    companion object {
        fun fromString(value: String): BitcoinCashCoinType? =
            entries.firstOrNull { it.value == value }
    }
}
