package org.jaltato.wallet.core.storage

import androidx.room.Entity

/**
 * A token the user has enabled in an account's wallet list, with its display order and the coin
 * details kept for tokens that are not in the coin database.
 */
@Entity(primaryKeys = ["tokenQueryId", "accountId"])
data class EnabledWallet(
    val tokenQueryId: String,
    val accountId: String,
    val walletOrder: Int?,
    val coinName: String?,
    val coinCode: String?,
    val coinDecimals: Int?,
)
