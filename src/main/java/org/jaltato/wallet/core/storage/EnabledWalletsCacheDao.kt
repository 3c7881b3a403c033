/*
 * Room queries over the EnabledWalletCache table; a row is keyed by token and account together, so
 * inserting the same pair again replaces its balances.
 */
package org.jaltato.wallet.core.storage

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface EnabledWalletsCacheDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(record: EnabledWalletCache)

    @Query("SELECT * FROM `EnabledWalletCache`")
    fun getAll(): List<EnabledWalletCache>

    @Delete
    fun delete(record: EnabledWalletCache)
}
