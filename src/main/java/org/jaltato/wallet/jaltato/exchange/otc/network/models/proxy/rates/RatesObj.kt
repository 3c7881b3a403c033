/*
 * Gson rate response model that implements Parcelable by writing status as a string and data as
 * JSON text.
 */
package org.jaltato.wallet.jaltato.exchange.otc.network.models.proxy.rates

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RatesObj() : Parcelable {

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("data")
    @Expose
    var data: Data? = null

    /**
     * Reads status then data, matching writeToParcel's order; a null data is written as the JSON
     * text null and decodes back to null.
     */
    constructor(parcel: Parcel) : this() {
        status = parcel.readString()
        data = Gson().fromJson(parcel.readString(), Data::class.java)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        // Data is not Parcelable, so it travels as its JSON text.
        parcel.writeString(Gson().toJson(data))
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field Android looks up when
     * unparceling.
     */
    companion object CREATOR : Parcelable.Creator<RatesObj> {
        override fun createFromParcel(parcel: Parcel): RatesObj {
            return RatesObj(parcel)
        }

        override fun newArray(size: Int): Array<RatesObj?> {
            return arrayOfNulls(size)
        }
    }

}
