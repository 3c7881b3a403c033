package org.jaltato.wallet.modules.balance

import android.os.Parcel
import java.math.BigDecimal

/**
 * A BigDecimal travels through a parcel as its plain decimal string, so its scale survives
 * (1.50 reads back as 1.50); null travels as a null string and reads back as null.
 */
fun Parcel.writeBigDecimal(value: BigDecimal?) {
    writeString(value?.toPlainString())
}

/**
 * Reads what writeBigDecimal wrote; null when null was written.
 */
fun Parcel.readBigDecimal(): BigDecimal? = readString()?.let { BigDecimal(it) }

/**
 * The same as [Parcel.writeBigDecimal], for callers that pass the parcel as an argument.
 */
@JvmName("writeBigDecimalTo")
fun writeBigDecimal(parcel: Parcel, value: BigDecimal?) = parcel.writeBigDecimal(value)

/**
 * The same as [Parcel.readBigDecimal], for callers that pass the parcel as an argument.
 */
@JvmName("readBigDecimalFrom")
fun readBigDecimal(parcel: Parcel): BigDecimal? = parcel.readBigDecimal()
