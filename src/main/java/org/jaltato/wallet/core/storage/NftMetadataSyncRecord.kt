package org.jaltato.wallet.core.storage

import androidx.room.Entity

/**
 * When the NFT metadata of an account on a blockchain was last synced.
 */
@Entity(primaryKeys = ["blockchainType", "accountId"])
data class NftMetadataSyncRecord(
    val blockchainType: String,
    val accountId: String,
    val lastSyncTimestamp: Long,
)
