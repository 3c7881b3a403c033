package org.jaltato.wallet.core.storage

import androidx.room.Entity

/**
 * The account that is active on one pin level.
 */
@Entity(primaryKeys = ["level"])
data class ActiveAccount(
    val level: Int,
    val accountId: String,
)
