package org.jaltato.wallet.entities

/** How the inputs and outputs of a bitcoin-like transaction are ordered. */
enum class TransactionDataSortMode(val raw: String) {
    /** In random order. */
    Shuffle("shuffle"),

    /** In the deterministic order of BIP-69. */
    Bip69("bip69");

    companion object {
        fun fromRaw(raw: String?): TransactionDataSortMode? = entries.firstOrNull { it.raw == raw }
    }
}
