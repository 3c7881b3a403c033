package org.jaltato.wallet.core.storage

import androidx.room.Entity

/**
 * The passcode of one pin level; a null passcode means the level has none.
 */
@Entity(primaryKeys = ["level"])
data class Pin(
    val level: Int,
    val passcode: String?,
)
