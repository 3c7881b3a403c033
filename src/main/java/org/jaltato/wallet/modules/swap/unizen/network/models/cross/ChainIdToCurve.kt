/*
 * Parcelable type with no fields. Its parcel form is a single int, which createFromParcel reads
 * before returning a new, empty instance.
 */
package org.jaltato.wallet.modules.swap.unizen.network.models.cross

import android.os.Parcel
import android.os.Parcelable

class ChainIdToCurve() : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<ChainIdToCurve> {
        override fun createFromParcel(parcel: Parcel): ChainIdToCurve {
            parcel.readInt()
            return ChainIdToCurve()
        }

        /**
         * As the Parcelable.Creator contract requires, returns an array of the requested size
         * filled with nulls.
         */
        override fun newArray(size: Int): Array<ChainIdToCurve?> {
            return arrayOfNulls(size)
        }
    }
}
