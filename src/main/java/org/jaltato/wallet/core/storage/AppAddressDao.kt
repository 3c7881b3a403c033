/*
 * Room DAO for AppAddressData rows, read and written by AppAddressStorage; both inserts replace
 * any stored row that has the same primary key.
 */
package org.jaltato.wallet.core.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import org.jaltato.wallet.jaltato.models.AppAddressData

@Dao
interface AppAddressDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(address: AppAddressData)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(addresses: List<AppAddressData>)

    @Query("SELECT * FROM `AppAddressData`")
    fun getAll(): List<AppAddressData>

    /**
     * A row whose mnemonicHash is NULL never matches, since != against NULL is not true in SQL.
     */
    @Query("SELECT * FROM `AppAddressData` WHERE mnemonicHash != :mnemonicHash AND `ticker` == :ticker AND `networkType` == :networkType AND `networkName` == :networkName")
    fun getOtherAddressByToken(mnemonicHash: String, ticker: String, networkType: String, networkName: String): List<AppAddressData>
}
