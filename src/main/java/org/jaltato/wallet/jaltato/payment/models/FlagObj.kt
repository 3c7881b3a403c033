/*
 * Holds a JSON-mapped id, ISO code and name and lets the object travel in an Android Parcel. The
 * Parcel constructor reads id, iso and name in the same order that writeToParcel writes them, so
 * changing one order without the other shifts every later value.
 */
package org.jaltato.wallet.jaltato.payment.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FlagObj(
    @SerializedName("id") @Expose var id: Int? = null,
    @SerializedName("iso") @Expose var iso: String? = null,
    @SerializedName("name") @Expose var name: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString()
    )

    /**
     * writeValue keeps a null id, which the constructor's safe cast reads back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(iso)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FlagObj> {
        override fun createFromParcel(parcel: Parcel): FlagObj {
            return FlagObj(parcel)
        }

        override fun newArray(size: Int): Array<FlagObj?> {
            return arrayOfNulls(size)
        }
    }
}
