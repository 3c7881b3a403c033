/*
 * Declares Room access to the Pin table, implemented by PinDao_Impl: insert replaces a row with
 * the same key, getAll reads every row, and delete removes one.
 */
package org.jaltato.wallet.modules.pin.core

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import org.jaltato.wallet.core.storage.Pin

@Dao
interface PinDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(record: Pin)

    @Query("SELECT * FROM `Pin`")
    fun getAll(): List<Pin>

    @Delete
    fun delete(record: Pin)
}
