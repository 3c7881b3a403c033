package org.jaltato.wallet.core.storage

import androidx.room.Entity

/**
 * A readable label for a known EVM contract method id.
 */
@Entity(primaryKeys = ["methodId"])
data class EvmMethodLabel(
    val methodId: String,
    val label: String,
)
