/*
 * Declares the blocking calls on the WalletConnectV2Session table: an insert that replaces a
 * conflicting row, a read of every row, and a delete of one entity.
 */
package org.jaltato.wallet.modules.walletconnect.storage

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import org.jaltato.wallet.core.storage.WalletConnectV2Session

@Dao
interface WC2SessionDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(record: WalletConnectV2Session)

    @Query("SELECT * FROM `WalletConnectV2Session`")
    fun getAll(): List<WalletConnectV2Session>

    @Delete
    fun delete(record: WalletConnectV2Session)
}
