/*
 * Stores restore settings per account, blockchain and key; insert replaces any row with the same
 * three keys, and delete matches those keys alone.
 */
package org.jaltato.wallet.core.storage

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface RestoreSettingDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(record: RestoreSettingRecord)

    @Query("SELECT * FROM `RestoreSettingRecord`")
    fun getAll(): List<RestoreSettingRecord>

    @Delete
    fun delete(record: RestoreSettingRecord)
}
