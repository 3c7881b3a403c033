/*
 * Room queries over the EnabledWallet table, keyed by token and account together; insert adds or
 * replaces one wallet, and delete removes it by that key.
 */
package org.jaltato.wallet.core.storage

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface EnabledWalletsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(record: EnabledWallet)

    @Query("SELECT * FROM `EnabledWallet`")
    fun getAll(): List<EnabledWallet>

    @Delete
    fun delete(record: EnabledWallet)
}
