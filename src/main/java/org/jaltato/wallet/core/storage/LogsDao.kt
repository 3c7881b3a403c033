/*
 * Declares blocking access to LogEntry rows: a replacing insert, a read of all entries, and a
 * delete by the entry's id.
 */
package org.jaltato.wallet.core.storage

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface LogsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(record: LogEntry)

    @Query("SELECT * FROM `LogEntry`")
    fun getAll(): List<LogEntry>

    @Delete
    fun delete(record: LogEntry)
}
