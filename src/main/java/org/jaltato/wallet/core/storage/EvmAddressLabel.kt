package org.jaltato.wallet.core.storage

import androidx.room.Entity

/**
 * A readable label for a known EVM address.
 */
@Entity(primaryKeys = ["address"])
data class EvmAddressLabel(
    val address: String,
    val label: String,
)
