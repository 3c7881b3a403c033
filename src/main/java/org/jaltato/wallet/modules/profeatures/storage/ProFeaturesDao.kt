/*
 * Declares Room access to the ProFeaturesSessionKey table, implemented by ProFeaturesDao_Impl:
 * insert replaces the row with the same key, getAll returns every row, and delete removes one.
 */
package org.jaltato.wallet.modules.profeatures.storage

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import org.jaltato.wallet.core.storage.ProFeaturesSessionKey

@Dao
interface ProFeaturesDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(record: ProFeaturesSessionKey)

    @Query("SELECT * FROM `ProFeaturesSessionKey`")
    fun getAll(): List<ProFeaturesSessionKey>

    @Delete
    fun delete(record: ProFeaturesSessionKey)
}
