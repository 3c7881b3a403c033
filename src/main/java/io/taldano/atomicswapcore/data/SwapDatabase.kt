package io.taldano.atomicswapcore.data

import androidx.room.Database
import androidx.room.RoomDatabase
import io.taldano.atomicswapcore.model.Swap

/**
 * The swap kit's database (schema version 4, one table); SwapDatabase_Impl is its Room
 * implementation, found by Room.databaseBuilder.
 */
@Database(entities = [Swap::class], version = 4, exportSchema = false)
abstract class SwapDatabase : RoomDatabase() {
    abstract fun getSwapDao(): SwapDao
}
