/*
 * Models one call within a source-side trade as Gson reads it from JSON, with the amount, data,
 * exchange and tokens held as nullable strings. Parceling writes and reads one marker int and
 * returns a fresh object, so no field value survives a parcel round trip.
 */
package org.jaltato.wallet.modules.swap.unizen.network.models.cross

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SrcCall() : Parcelable {
    /**
     * The amount is kept as text, so Gson does no numeric conversion or rounding on it.
     */
    @Expose
    @SerializedName("amount")
    var amount: String? = null

    @Expose
    @SerializedName("data")
    var data: String? = null

    @Expose
    @SerializedName("targetExchange")
    var targetExchange: String? = null

    @Expose
    @SerializedName("buyToken")
    var buyToken: String? = null

    @Expose
    @SerializedName("sellToken")
    var sellToken: String? = null

    override fun describeContents(): Int {
        return 0
    }

    // Only a marker is parceled; the fields are not carried over.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SrcCall> = object : Parcelable.Creator<SrcCall> {
            override fun createFromParcel(parcel: Parcel): SrcCall {
                parcel.readInt()
                return SrcCall()
            }

            override fun newArray(size: Int): Array<SrcCall?> {
                return arrayOfNulls(size)
            }
        }
    }
}
