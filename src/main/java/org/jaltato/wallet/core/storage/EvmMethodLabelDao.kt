/*
 * Declares blocking access to EvmMethodLabel rows: an insert that replaces any row with the same
 * methodId, a read of every row, and a delete by methodId.
 */
package org.jaltato.wallet.core.storage

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface EvmMethodLabelDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(record: EvmMethodLabel)

    @Query("SELECT * FROM `EvmMethodLabel`")
    fun getAll(): List<EvmMethodLabel>

    @Delete
    fun delete(record: EvmMethodLabel)
}
