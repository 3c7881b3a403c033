/*
 * Declares blocking access to four NFT tables: collections and assets per blockchain type and
 * account, a lastSyncTimestamp per blockchain type and account, and brief metadata keyed by NFT
 * uid alone. Each table gets a replacing insert, a read of all rows, and a keyed delete.
 */
package org.jaltato.wallet.core.storage

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface NftDao {
    /**
     * insert and delete are overloaded by record type, while the reads need distinct names because
     * they take no argument to tell them apart.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(record: NftCollectionRecord)

    @Query("SELECT * FROM `NftCollectionRecord`")
    fun getAllNftCollectionRecords(): List<NftCollectionRecord>

    @Delete
    fun delete(record: NftCollectionRecord)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(record: NftAssetRecord)

    @Query("SELECT * FROM `NftAssetRecord`")
    fun getAllNftAssetRecords(): List<NftAssetRecord>

    @Delete
    fun delete(record: NftAssetRecord)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(record: NftMetadataSyncRecord)

    @Query("SELECT * FROM `NftMetadataSyncRecord`")
    fun getAllNftMetadataSyncRecords(): List<NftMetadataSyncRecord>

    @Delete
    fun delete(record: NftMetadataSyncRecord)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(record: NftAssetBriefMetadataRecord)

    @Query("SELECT * FROM `NftAssetBriefMetadataRecord`")
    fun getAllNftAssetBriefMetadataRecords(): List<NftAssetBriefMetadataRecord>

    @Delete
    fun delete(record: NftAssetBriefMetadataRecord)
}
