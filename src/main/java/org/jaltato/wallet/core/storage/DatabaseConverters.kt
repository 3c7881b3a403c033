package org.jaltato.wallet.core.storage

import androidx.room.TypeConverter
import java.math.BigDecimal

/**
 * Stores BigDecimal columns as their plain decimal text, so no digits are lost to floating point.
 * A null value is stored as SQL NULL and read back as null.
 */
class DatabaseConverters {

    @TypeConverter
    fun fromString(value: String?): BigDecimal? {
        return value?.let { BigDecimal(it) }
    }

    @TypeConverter
    fun toString(value: BigDecimal?): String? {
        return value?.toPlainString()
    }
}
