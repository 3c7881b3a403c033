/*
 * Holds a value and description pair that Gson fills from the JSON keys of the same names. It
 * implements Parcelable so Android can pass it between components through a Parcel.
 */
package org.jaltato.wallet.jaltato.models.exchanger

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Aggregator() : Parcelable {
    @SerializedName("value")
    @Expose
    var value: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    /**
     * Reads the fields in the same order writeToParcel writes them; swapping either side would put
     * the description into value.
     */
    constructor(parcel: Parcel) : this() {
        value = parcel.readString()
        description = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
        parcel.writeString(description)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Aggregator> {
        override fun createFromParcel(parcel: Parcel): Aggregator {
            return Aggregator(parcel)
        }

        override fun newArray(size: Int): Array<Aggregator?> {
            return arrayOfNulls(size)
        }
    }

}
