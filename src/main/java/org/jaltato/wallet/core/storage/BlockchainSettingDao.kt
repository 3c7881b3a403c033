/*
 * Room DAO for blockchain settings: insert replaces the setting with the same blockchain and key,
 * getAll returns every stored setting, and delete removes one by that pair.
 */
package org.jaltato.wallet.core.storage

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface BlockchainSettingDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(record: BlockchainSettingRecord)

    @Query("SELECT * FROM `BlockchainSettingRecord`")
    fun getAll(): List<BlockchainSettingRecord>

    @Delete
    fun delete(record: BlockchainSettingRecord)
}
