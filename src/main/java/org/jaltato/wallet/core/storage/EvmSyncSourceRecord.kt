package org.jaltato.wallet.core.storage

import androidx.room.Entity

/**
 * An RPC source the user added for an EVM blockchain, with its optional auth value.
 */
@Entity(primaryKeys = ["blockchainTypeUid", "url"])
data class EvmSyncSourceRecord(
    val blockchainTypeUid: String,
    val url: String,
    val auth: String?,
)
