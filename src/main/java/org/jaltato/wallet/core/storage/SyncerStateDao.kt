/*
 * Keeps syncer key/value state: insert overwrites the row with the same key, getAll returns every
 * row, and delete removes by key.
 */
package org.jaltato.wallet.core.storage

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface SyncerStateDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(record: SyncerState)

    @Query("SELECT * FROM `SyncerState`")
    fun getAll(): List<SyncerState>

    @Delete
    fun delete(record: SyncerState)
}
