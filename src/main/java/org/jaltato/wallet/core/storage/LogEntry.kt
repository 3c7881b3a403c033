package org.jaltato.wallet.core.storage

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One line of the app's local log. id is assigned by the database when it is null on insert.
 */
@Entity
data class LogEntry(
    val date: Long,
    val level: Int,
    val actionId: String,
    val message: String,
    @PrimaryKey(autoGenerate = true)
    val id: Long? = null,
)
