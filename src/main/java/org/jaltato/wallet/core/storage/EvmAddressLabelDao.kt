/*
 * Room queries over the EvmAddressLabel table, keyed by address alone, so inserting a new label
 * for a known address overwrites the old one.
 */
package org.jaltato.wallet.core.storage

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface EvmAddressLabelDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(record: EvmAddressLabel)

    @Query("SELECT * FROM `EvmAddressLabel`")
    fun getAll(): List<EvmAddressLabel>

    @Delete
    fun delete(record: EvmAddressLabel)
}
