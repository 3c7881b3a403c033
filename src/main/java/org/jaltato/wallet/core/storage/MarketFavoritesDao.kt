/*
 * Declares blocking access to FavoriteCoin rows: an insert that replaces the row with the same
 * coinUid, a read of all rows, and a delete by coinUid.
 */
package org.jaltato.wallet.core.storage

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface MarketFavoritesDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(record: FavoriteCoin)

    @Query("SELECT * FROM `FavoriteCoin`")
    fun getAll(): List<FavoriteCoin>

    @Delete
    fun delete(record: FavoriteCoin)
}
