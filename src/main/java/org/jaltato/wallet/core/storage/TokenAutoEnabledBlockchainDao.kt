/*
 * Records pairs of account and blockchain type; inserting an existing pair replaces it, so
 * repeated inserts leave one row, and delete removes the matching pair.
 */
package org.jaltato.wallet.core.storage

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface TokenAutoEnabledBlockchainDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(record: TokenAutoEnabledBlockchain)

    @Query("SELECT * FROM `TokenAutoEnabledBlockchain`")
    fun getAll(): List<TokenAutoEnabledBlockchain>

    @Delete
    fun delete(record: TokenAutoEnabledBlockchain)
}
