/*
 * Room DAO for cached exchange assets, keyed by asset id and account id: insert replaces the
 * matching row, getAll reads all, delete removes one.
 */
package org.jaltato.wallet.core.storage

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CexAssetsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(record: CexAssetRaw)

    @Query("SELECT * FROM `CexAssetRaw`")
    fun getAll(): List<CexAssetRaw>

    @Delete
    fun delete(record: CexAssetRaw)
}
