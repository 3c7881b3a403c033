/*
 * Gson model of one routing entry: logo and name strings, an integer percentage, and a route given
 * as a list of strings. The parcel form is a single int, which createFromParcel reads before
 * returning a new instance.
 */
package org.jaltato.wallet.modules.swap.unizen.network.models.cross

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

    /**
     * A missing key leaves null here rather than an empty list.
     */
    @Expose
    @SerializedName("route")
    var route: List<String>? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<Protocol> {
        override fun createFromParcel(parcel: Parcel): Protocol {
            parcel.readInt()
            return Protocol()
        }

        override fun newArray(size: Int): Array<Protocol?> {
            return arrayOfNulls(size)
        }
    }
}
