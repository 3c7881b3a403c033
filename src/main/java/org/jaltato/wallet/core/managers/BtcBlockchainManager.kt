package org.jaltato.wallet.core.managers

import android.content.SharedPreferences
import io.taldano.marketkit.models.BlockchainType
import org.jaltato.wallet.entities.TransactionDataSortMode

/** The settings of the bitcoin-like blockchains. */
class BtcBlockchainManager(private val preferences: SharedPreferences) {

    /** The bitcoin-like blockchains the wallet sends on, whose settings are kept here. */
    val blockchainTypes: List<BlockchainType> = listOf(
        BlockchainType.Bitcoin,
        BlockchainType.BitcoinCash,
        BlockchainType.ECash,
        BlockchainType.Litecoin,
        BlockchainType.Dash,
    )

    /** The input and output order chosen for the chain's sends; Shuffle unless one was chosen. */
    fun transactionSortMode(blockchainType: BlockchainType): TransactionDataSortMode =
        TransactionDataSortMode.fromRaw(preferences.getString(sortModeKey(blockchainType), null))
            ?: TransactionDataSortMode.Shuffle

    fun save(transactionSortMode: TransactionDataSortMode, blockchainType: BlockchainType) {
        preferences.edit().putString(sortModeKey(blockchainType), transactionSortMode.raw).apply()
    }

    private fun sortModeKey(blockchainType: BlockchainType) = "btc_transaction_sort_mode_${blockchainType.uid}"
}
