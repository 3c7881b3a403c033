/*
 * Room queries on the Swap table, all keyed by id; SwapKit loads rows, saves whole rows and
 * deletes them through these.
 */
package io.taldano.atomicswapcore.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.taldano.atomicswapcore.model.Swap

/**
 * Access to the Swap table; SwapDao_Impl is its Room implementation. All methods block.
 */
@Dao
interface SwapDao {
    /**
     * REPLACE makes save an upsert: a row with the same id is overwritten whole.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(swap: Swap)

    @Query("DELETE FROM Swap")
    fun deleteAll()

    @Query("DELETE FROM Swap WHERE id = :id")
    fun delete(id: String)

    @Query("UPDATE Swap SET id = :newId WHERE id = :oldId")
    fun updateId(oldId: String, newId: String)

    /**
     * Null for an unknown id; respondSwap relies on that to skip swaps already stored.
     */
    @Query("SELECT * FROM Swap WHERE id = :id")
    fun load(id: String): Swap?

    @Query("SELECT * FROM Swap")
    fun all(): List<Swap>

    /**
     * Null for an unknown id, and an empty array while the transaction is not known yet.
     */
    @Query("SELECT responderRedeemTx FROM Swap WHERE id = :id")
    fun responderRedeemTx(id: String): ByteArray?

    @Query("SELECT initiatorRedeemTx FROM Swap WHERE id = :id")
    fun initiatorRedeemTx(id: String): ByteArray?

    @Query("SELECT responderBailTx FROM Swap WHERE id = :id")
    fun responderBailTx(id: String): ByteArray?

    @Query("SELECT refundTx FROM Swap WHERE id = :id")
    fun refundTx(id: String): ByteArray?
}
