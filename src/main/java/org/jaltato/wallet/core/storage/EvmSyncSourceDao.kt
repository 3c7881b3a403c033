/*
 * Declares blocking access to EvmSyncSourceRecord rows keyed by blockchainTypeUid and url: a
 * replacing insert, a read of every row, and a keyed delete.
 */
package org.jaltato.wallet.core.storage

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface EvmSyncSourceDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(record: EvmSyncSourceRecord)

    @Query("SELECT * FROM `EvmSyncSourceRecord`")
    fun getAll(): List<EvmSyncSourceRecord>

    @Delete
    fun delete(record: EvmSyncSourceRecord)
}
