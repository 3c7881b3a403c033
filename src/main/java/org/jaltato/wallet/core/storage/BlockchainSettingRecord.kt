package org.jaltato.wallet.core.storage

import androidx.room.Entity

/**
 * One key/value setting of a blockchain.
 */
@Entity(primaryKeys = ["blockchainUid", "key"])
data class BlockchainSettingRecord(
    val blockchainUid: String,
    val key: String,
    val value: String,
)
