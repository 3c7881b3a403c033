/*
 * Gson model with amount, buy token, sell token, call data and target exchange, each a nullable
 * string that stays null when its key is absent. For Parcel transfer, writeToParcel writes one
 * int, and createFromParcel reads that int and returns a new instance.
 */
package org.jaltato.wallet.modules.swap.unizen.network.models.cross

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DstCall() : Parcelable {

    @Expose
    @SerializedName("amount")
    var amount: String? = null

    @Expose
    @SerializedName("buyToken")
    var buyToken: String? = null

    @Expose
    @SerializedName("data")
    var data: String? = null

    @Expose
    @SerializedName("sellToken")
    var sellToken: String? = null

    @Expose
    @SerializedName("targetExchange")
    var targetExchange: String? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<DstCall> {
        override fun createFromParcel(parcel: Parcel): DstCall {
            parcel.readInt()
            return DstCall()
        }

        /**
         * Returns a null-filled array of the given size, as the Parcelable.Creator contract
         * requires.
         */
        override fun newArray(size: Int): Array<DstCall?> {
            return arrayOfNulls(size)
        }
    }
}
