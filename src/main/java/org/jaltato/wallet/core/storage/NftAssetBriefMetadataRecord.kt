package org.jaltato.wallet.core.storage

import androidx.room.Entity

/**
 * Name and images of one NFT, cached by its uid.
 */
@Entity(primaryKeys = ["nftUid"])
data class NftAssetBriefMetadataRecord(
    val nftUid: String,
    val providerCollectionUid: String,
    val name: String?,
    val imageUrl: String?,
    val previewImageUrl: String?,
)
