/*
 * Describes a network with four nullable string fields that Gson fills from JSON. writeToParcel
 * writes value, UUID, code and name as strings, and the Parcel constructor reads them back in that
 * order. readString returns a written null as null, so a missing field stays missing after a
 * parcel round trip.
 */
package org.jaltato.wallet.jaltato.multisig.network.models.multisig

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Network() : Parcelable {
    @Expose
    @SerializedName("value")
    var value: String? = null

    @Expose
    @SerializedName("UUID")
    var UUID: String? = null

    @Expose
    @SerializedName("code")
    var code: String? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    /**
     * The read order must match the write order in writeToParcel, because Parcel values are
     * positional rather than keyed.
     */
    constructor(parcel: Parcel) : this() {
        value = parcel.readString()
        UUID = parcel.readString()
        code = parcel.readString()
        name = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
        parcel.writeString(UUID)
        parcel.writeString(code)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Network> {
        override fun createFromParcel(parcel: Parcel): Network {
            return Network(parcel)
        }

        override fun newArray(size: Int): Array<Network?> {
            return arrayOfNulls(size)
        }
    }

}
