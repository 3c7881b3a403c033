/*
 * Declares the blocking reads and writes of two tables. Inserting an account record with an
 * existing id replaces that row. The other table holds the active account of each pin level,
 * looked up and deleted by level.
 */
package org.jaltato.wallet.core.storage

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface AccountsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(record: AccountRecord)

    @Query("SELECT * FROM `AccountRecord`")
    fun getAllAccountRecords(): List<AccountRecord>

    @Delete
    fun delete(record: AccountRecord)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(record: ActiveAccount)

    @Query("SELECT * FROM `ActiveAccount`")
    fun getAllActiveAccounts(): List<ActiveAccount>

    @Delete
    fun delete(record: ActiveAccount)

    @Query("SELECT * FROM `ActiveAccount` WHERE `level` = :level")
    fun getActiveAccount(level: Int): ActiveAccount?
}
