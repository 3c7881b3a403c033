/*
 * Carries a receive address, three further identifier strings, a change flag and an amount between
 * Android components inside a Parcel. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, because the parcel stores no field names.
 */
package org.jaltato.wallet.modules.balance

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class CoinInfo (
    var coinReceiveAddress: String,
    val textileUserAddress: String,
    var textileMainThreadId: String,
    var tdUserId: String,
    var changeNow: Boolean = false,
    var amount: BigDecimal = BigDecimal.ZERO
) : Parcelable {
    // Missing strings fall back to empty text and the amount to zero
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte(),
        BigDecimal(parcel.readString() ?: "0")
    )

    fun isChangeNow(): Boolean {
        return changeNow
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(coinReceiveAddress)
        parcel.writeString(textileUserAddress)
        parcel.writeString(textileMainThreadId)
        parcel.writeString(tdUserId)
        // The flag travels as one byte, and any nonzero byte reads back as true.
        parcel.writeByte(if (changeNow) 1 else 0)
        // The amount is stored as text so its scale survives: 1.50 is written as "1.50" and parsed
        // back by the BigDecimal constructor with scale 2.
        parcel.writeString(amount.toString())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CoinInfo> {
        override fun createFromParcel(parcel: Parcel): CoinInfo {
            return CoinInfo(parcel)
        }

        override fun newArray(size: Int): Array<CoinInfo?> {
            return arrayOfNulls(size)
        }
    }
}
