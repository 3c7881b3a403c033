/*
 * Room queries over the TxCache table, keyed by the order's text txId; DexTxsStorage uses them to
 * keep agreed orders and read them back.
 */
package org.jaltato.wallet.core.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import org.jaltato.wallet.jaltato.models.exchanger.TxCache

@Dao
interface DexTxsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(record: TxCache)

    @Query("DELETE FROM `TxCache` WHERE txId = :txId")
    fun delete(txId: String)

    @Query("DELETE FROM `TxCache`")
    fun deleteAll()

    /**
     * Returns null when no order has this txId.
     */
    @Query("SELECT * FROM `TxCache` WHERE txId = :txId")
    fun get(txId: String): TxCache?

    @Query("SELECT * FROM `TxCache`")
    fun getAll(): List<TxCache>
}
