package org.jaltato.wallet.core.storage

import androidx.room.Entity

/**
 * A WalletConnect v2 session topic opened for an account.
 */
@Entity(primaryKeys = ["accountId", "topic"])
data class WalletConnectV2Session(
    val accountId: String,
    val topic: String,
)
