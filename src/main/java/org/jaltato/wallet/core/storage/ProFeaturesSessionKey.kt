package org.jaltato.wallet.core.storage

import androidx.room.Entity

/**
 * The session key that unlocked a pro feature NFT for an account and address.
 */
@Entity(primaryKeys = ["nftName", "accountId"])
data class ProFeaturesSessionKey(
    val nftName: String,
    val accountId: String,
    val address: String,
    val key: String,
)
