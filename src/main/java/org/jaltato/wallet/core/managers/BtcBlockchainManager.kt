package org.jaltato.wallet.core.managers

import android.content.SharedPreferences
import io.taldano.marketkit.models.BlockchainType
import org.jaltato.wallet.entities.TransactionDataSortMode

/** The settings of the bitcoin-like blockchains. */
class BtcBlockchainManager(private val preferences: SharedPreferences) {

    /** The input and output order chosen for the chain's sends; Shuffle unless one was chosen. */
    fun transactionSortMode(blockchainType: BlockchainType): TransactionDataSortMode =
        TransactionDataSortMode.fromRaw(preferences.getString(sortModeKey(blockchainType), null))
            ?: TransactionDataSortMode.Shuffle

    private fun sortModeKey(blockchainType: BlockchainType) = "btc_transaction_sort_mode_${blockchainType.uid}"
}
