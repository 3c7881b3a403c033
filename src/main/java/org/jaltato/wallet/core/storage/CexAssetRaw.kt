package org.jaltato.wallet.core.storage

import androidx.room.Entity
import java.math.BigDecimal

/**
 * An asset of a centralized exchange account as last fetched. The network lists are kept as the
 * text the exchange sent.
 */
@Entity(primaryKeys = ["id", "accountId"])
data class CexAssetRaw(
    val id: String,
    val accountId: String,
    val name: String,
    val freeBalance: BigDecimal,
    val lockedBalance: BigDecimal,
    val depositEnabled: Boolean,
    val withdrawEnabled: Boolean,
    val depositNetworks: String,
    val withdrawNetworks: String,
    val coinUid: String?,
    val decimals: Int,
)
