/*
 * Wraps a single coin code so it can travel in an Android Parcel, writing and reading that one
 * string in the same order.
 */
package org.jaltato.wallet.jaltato.models

import android.os.Parcel
import android.os.Parcelable

data class FiatItem(
    val coinCode: String
) : Parcelable {
    /**
     * A null string read from the parcel becomes an empty code, because coinCode cannot be null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(coinCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FiatItem> {
        override fun createFromParcel(parcel: Parcel): FiatItem {
            return FiatItem(parcel)
        }

        override fun newArray(size: Int): Array<FiatItem?> {
            return arrayOfNulls(size)
        }
    }
}
