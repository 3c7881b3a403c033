/*
 * Pairs the source and target balance items of an exchange so that the pair can travel through a
 * Parcel. Either side may be null.
 */
package org.jaltato.wallet.jaltato.models

import android.os.Parcel
import android.os.Parcelable

import org.jaltato.wallet.modules.balance.BalanceViewItem2

class PairsExchangerObj(
        var from: BalanceViewItem2?,
        var to: BalanceViewItem2?
) : Parcelable {
    /**
     * Reads from and then to, matching the write order in writeToParcel. If that order changes on
     * only one side, the two items come back swapped.
     */
    constructor(parcel: Parcel) : this(
            parcel.readParcelable(BalanceViewItem2::class.java.classLoader),
            parcel.readParcelable(BalanceViewItem2::class.java.classLoader)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(from, flags)
        parcel.writeParcelable(to, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PairsExchangerObj> {
        override fun createFromParcel(parcel: Parcel): PairsExchangerObj {
            return PairsExchangerObj(parcel)
        }

        override fun newArray(size: Int): Array<PairsExchangerObj?> {
            return arrayOfNulls(size)
        }
    }
}
