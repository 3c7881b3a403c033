/*
 * Room access to the stored chart indicator settings: add or overwrite a row, read every row, and
 * delete a row by its primary key.
 */
package org.jaltato.wallet.modules.chart

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import org.jaltato.wallet.core.storage.ChartIndicatorSetting

@Dao
interface ChartIndicatorSettingsDao {
    /**
     * REPLACE overwrites an existing row with the same key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(record: ChartIndicatorSetting)

    @Query("SELECT * FROM `ChartIndicatorSetting`")
    fun getAll(): List<ChartIndicatorSetting>

    @Delete
    fun delete(record: ChartIndicatorSetting)
}
