/*
 * Wraps a display value of any type with dimmed and visible flags, an optional decimal and a
 * symbol, so that it can travel between Android components inside a Parcel. The fields are written
 * and read back in one fixed order.
 */
package org.jaltato.wallet.modules.balance

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class DeemedValue<out T: Any?>(
        val value: T,
        val dimmed: Boolean = false,
        val visible: Boolean = true,
        var dValue: BigDecimal? = BigDecimal.ZERO,
        var symbol: String = ""

): Parcelable {
    /**
     * The value comes back through an unchecked cast, so T is not checked when the object is
     * rebuilt from a parcel.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
            parcel.readValue(Any::class.java.classLoader) as T,
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte(),
            parcel.readBigDecimal(),
            parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(value)
        parcel.writeByte(if (dimmed) 1 else 0)
        parcel.writeByte(if (visible) 1 else 0)
        parcel.writeBigDecimal(dValue)
        parcel.writeString(symbol)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Objects rebuilt from a parcel are typed DeemedValue<Any?>, so callers that need a narrower T
     * must cast.
     */
    companion object CREATOR : Parcelable.Creator<DeemedValue<Any?>> {
        override fun createFromParcel(parcel: Parcel): DeemedValue<Any?> {
            return DeemedValue(parcel)
        }

        override fun newArray(size: Int): Array<DeemedValue<Any?>?> {
            return arrayOfNulls(size)
        }
    }


}
