package org.jaltato.wallet.core.storage

import androidx.room.Entity
import java.math.BigDecimal

/**
 * An NFT held by an account, with its last sale price (token and value).
 */
@Entity(primaryKeys = ["blockchainType", "accountId", "nftUid"])
data class NftAssetRecord(
    val blockchainType: String,
    val accountId: String,
    val nftUid: String,
    val collectionUid: String,
    val name: String?,
    val imagePreviewUrl: String?,
    val onSale: Boolean,
    val lastSale_tokenQueryId: String?,
    val lastSale_value: BigDecimal?,
)
