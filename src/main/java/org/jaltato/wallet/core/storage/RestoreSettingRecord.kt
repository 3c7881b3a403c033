package org.jaltato.wallet.core.storage

import androidx.room.Entity

/**
 * A restore setting (such as a birthday height) of one blockchain in one account.
 */
@Entity(primaryKeys = ["accountId", "blockchainTypeUid", "key"])
data class RestoreSettingRecord(
    val accountId: String,
    val blockchainTypeUid: String,
    val key: String,
    val value: String,
)
