/*
 * Gson model for one call entry: sell and buy token, amount with its delta, target exchange and
 * data, all nullable Strings left null when the key is absent.
 */
package org.jaltato.wallet.modules.swap.unizen.network.models.single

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

    // Only a marker is parcelled; field values are not written.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcel looks up;
     * it returns a fresh, empty Call.
     */
    companion object CREATOR : Parcelable.Creator<Call> {
        override fun createFromParcel(parcel: Parcel): Call {
            parcel.readInt()
            return Call()
        }

        override fun newArray(size: Int): Array<Call?> {
            return arrayOfNulls(size)
        }
    }
}
