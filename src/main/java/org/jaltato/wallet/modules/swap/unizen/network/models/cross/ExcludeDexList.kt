/*
 * Parcelable type with no fields. writeToParcel writes a single int, and createFromParcel reads it
 * back and returns a new instance.
 */
package org.jaltato.wallet.modules.swap.unizen.network.models.cross

import android.os.Parcel
import android.os.Parcelable

class ExcludeDexList() : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<ExcludeDexList> {
        override fun createFromParcel(parcel: Parcel): ExcludeDexList {
            parcel.readInt()
            return ExcludeDexList()
        }

        /**
         * Returns an array of the requested size with every slot null, as the Parcelable.Creator
         * contract requires.
         */
        override fun newArray(size: Int): Array<ExcludeDexList?> {
            return arrayOfNulls(size)
        }
    }
}
