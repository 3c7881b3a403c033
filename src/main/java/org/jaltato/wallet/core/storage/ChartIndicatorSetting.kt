package org.jaltato.wallet.core.storage

import androidx.room.Entity

/**
 * One chart indicator: its type, position, current and default parameters and whether it is shown.
 */
@Entity(primaryKeys = ["id"])
data class ChartIndicatorSetting(
    val id: String,
    val type: String,
    val index: Int,
    val extraData: String,
    val defaultData: String,
    val enabled: Boolean,
)
