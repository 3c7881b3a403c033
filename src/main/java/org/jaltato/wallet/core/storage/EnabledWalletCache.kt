package org.jaltato.wallet.core.storage

import androidx.room.Entity
import java.math.BigDecimal

/**
 * The last known balance of an enabled wallet, shown until the adapter reports a fresh one.
 */
@Entity(primaryKeys = ["tokenQueryId", "accountId"])
data class EnabledWalletCache(
    val tokenQueryId: String,
    val accountId: String,
    val balance: BigDecimal,
    val balanceLocked: BigDecimal,
)
