package org.jaltato.wallet.core.storage

import androidx.room.Entity

/**
 * Marks that tokens found on a blockchain have already been enabled automatically for an account.
 */
@Entity(primaryKeys = ["accountId", "blockchainType"])
data class TokenAutoEnabledBlockchain(
    val accountId: String,
    val blockchainType: String,
)
