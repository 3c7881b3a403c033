/*
 * Gson model for one protocol entry with a logo, name, percentage and route list, all nullable.
 */
package org.jaltato.wallet.modules.swap.unizen.network.models.single

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Protocol() : Parcelable {
    @Expose
    @SerializedName("logo")
    var logo: String? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("percentage")
    var percentage: Int? = null

    @Expose
    @SerializedName("route")
    var route: List<String>? = null

    override fun describeContents(): Int {
        return 0
    }

    // Only a marker is parcelled; field values are not written.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<Protocol> {
        override fun createFromParcel(parcel: Parcel): Protocol {
            // Returns a new Protocol whose logo, name, percentage and route are all null.
            parcel.readInt()
            return Protocol()
        }

        override fun newArray(size: Int): Array<Protocol?> {
            return arrayOfNulls(size)
        }
    }
}
