/*
 * Holds an avatar string as a DexRequest that Android can parcel. The Parcel constructor reads
 * back the single string that writeToParcel writes, and CREATOR uses that constructor to rebuild
 * instances.
 */
package org.jaltato.wallet.jaltato.models

import android.os.Parcel
import android.os.Parcelable

class Avatar : DexRequest, Parcelable {
    var avatar: String? = null


    /**
     * Leaves avatar null until it is assigned.
     */
    constructor()
    constructor(parcel: Parcel) : this() {
        avatar = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(avatar)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Avatar> {
        override fun createFromParcel(parcel: Parcel): Avatar {
            return Avatar(parcel)
        }

        override fun newArray(size: Int): Array<Avatar?> {
            return arrayOfNulls(size)
        }
    }
}
