/*
 * Gson model of one swap call: amounts, token addresses, call data and target exchange, all
 * nullable strings, so JSON keys that are absent stay null. It round-trips through a Parcel as a
 * marker int followed by the six strings, which the CREATOR reads back in the same order.
 */
package org.jaltato.wallet.modules.swap.unizen.network.models.cross

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Call() : Parcelable {

    @Expose
    @SerializedName("amount")
    var amount: String? = null

    @Expose
    @SerializedName("amountDelta")
    var amountDelta: String? = null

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
        // The write order must match the read order in createFromParcel. A null string comes back
        // as null after the round trip.
        parcel.writeInt(1)
        parcel.writeString(amount)
        parcel.writeString(amountDelta)
        parcel.writeString(buyToken)
        parcel.writeString(data)
        parcel.writeString(sellToken)
        parcel.writeString(targetExchange)
    }

    companion object CREATOR : Parcelable.Creator<Call> {
        override fun createFromParcel(parcel: Parcel): Call {
            // Must read exactly what writeToParcel wrote (one int, then six strings), or later
            // values in the same parcel are misread.
            parcel.readInt()
            val call = Call()
            call.amount = parcel.readString()
            call.amountDelta = parcel.readString()
            call.buyToken = parcel.readString()
            call.data = parcel.readString()
            call.sellToken = parcel.readString()
            call.targetExchange = parcel.readString()
            return call
        }

        override fun newArray(size: Int): Array<Call?> {
            return arrayOfNulls(size)
        }
    }
}
