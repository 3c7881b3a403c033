/*
 * Room queries over the ExchangerSettingCache table, keyed by the setting's integer id;
 * DexSettingsPairStorage calls them to store, flag, read and remove settings.
 */
package org.jaltato.wallet.core.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import org.jaltato.wallet.jaltato.models.exchanger.ExchangerSettingCache

@Dao
interface DexSettingsPairDao {
    /**
     * Saving a setting again under an id already stored replaces that whole row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(record: ExchangerSettingCache)

    @Query("DELETE FROM `ExchangerSettingCache` WHERE id = :id")
    fun delete(id: Int)

    @Query("DELETE FROM `ExchangerSettingCache`")
    fun deleteAll()

    /** Marks the setting whose fee calculation failed. */
    @Query("UPDATE `ExchangerSettingCache` SET `errorCalculate` = 1 WHERE `id` = :id")
    fun update(id: Int)

    /** Marks the setting inactive. */
    @Query("UPDATE `ExchangerSettingCache` SET `active` = 0 WHERE `id` = :id")
    fun updateActive(id: Int)

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM `ExchangerSettingCache` WHERE id = :id")
    fun get(id: Int): ExchangerSettingCache?
}
