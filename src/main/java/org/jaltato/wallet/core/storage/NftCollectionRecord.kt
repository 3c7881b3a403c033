package org.jaltato.wallet.core.storage

import androidx.room.Entity
import java.math.BigDecimal

/**
 * An NFT collection held by an account, with its 7 and 30 day average prices (token and value).
 */
@Entity(primaryKeys = ["blockchainType", "accountId", "uid"])
data class NftCollectionRecord(
    val blockchainType: String,
    val accountId: String,
    val uid: String,
    val name: String,
    val imageUrl: String?,
    val averagePrice7d_tokenQueryId: String?,
    val averagePrice7d_value: BigDecimal?,
    val averagePrice30d_tokenQueryId: String?,
    val averagePrice30d_value: BigDecimal?,
)
