package org.jaltato.wallet.core.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import org.jaltato.wallet.jaltato.logger.model.LogData

@Dao
interface DexLogsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(log: LogData)

    /** Oldest first, so the last entry is the newest one read. */
    @Query("SELECT * FROM `LogData` ORDER BY `cdt` ASC")
    fun getAll(): List<LogData>

    /** Removes every entry up to and including the given time. */
    @Query("DELETE FROM `LogData` WHERE `cdt` <= :cdt")
    fun deleteTo(cdt: Long)
}
