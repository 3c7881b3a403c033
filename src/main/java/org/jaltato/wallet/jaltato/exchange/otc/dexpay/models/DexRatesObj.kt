/*
 * Holds a rate source name and its RateData. Gson reads and writes them under the same key names,
 * and the class implements Parcelable.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DexRatesObj() : Parcelable {
    @SerializedName("rateServiceName")
    @Expose
    var rateServiceName: String? = null

    @SerializedName("rateData")
    @Expose
    var rateData: RateData? = null

    // Only the service name is parcelled; rateData is not restored.
    constructor(parcel: Parcel) : this() {
        rateServiceName = parcel.readString()
    }

    /**
     * Fields must be written in the same order the Parcel constructor reads them. Parcelling
     * rateData would need a matching read there.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(rateServiceName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR because the Android framework looks up that static field to
     * rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<DexRatesObj> {
        override fun createFromParcel(parcel: Parcel): DexRatesObj {
            return DexRatesObj(parcel)
        }

        override fun newArray(size: Int): Array<DexRatesObj?> {
            return arrayOfNulls(size)
        }
    }
}
