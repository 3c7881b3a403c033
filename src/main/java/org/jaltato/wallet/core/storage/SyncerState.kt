package org.jaltato.wallet.core.storage

import androidx.room.Entity

/**
 * A key/value pair in which a syncer keeps its progress.
 */
@Entity(primaryKeys = ["key"])
data class SyncerState(
    val key: String,
    val value: String,
)
