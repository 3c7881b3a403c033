package org.jaltato.wallet.core.storage

import androidx.room.Entity

/**
 * A coin the user marked as favourite in the market screens.
 */
@Entity(primaryKeys = ["coinUid"])
data class FavoriteCoin(
    val coinUid: String,
)
