/*
 * Gson model that combines trade amounts, held as strings, with nested objects: a list of Protocol
 * entries plus token and transaction data objects, which Gson builds recursively from the matching
 * JSON keys. The parcel form is one int, which createFromParcel reads before returning a new
 * instance.
 */
package org.jaltato.wallet.modules.swap.unizen.network.models.cross

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DstTrade() : Parcelable {

    @Expose
    @SerializedName("deltaAmount")
    var deltaAmount: String? = null

    @Expose
    @SerializedName("fromTokenAmount")
    var fromTokenAmount: String? = null

    /**
     * Gson takes the element type from the declared List<Protocol>, so each entry in the JSON
     * array becomes a Protocol. A missing key leaves null, not an empty list.
     */
    @Expose
    @SerializedName("protocol")
    var protocol: List<Protocol>? = null

    @Expose
    @SerializedName("toTokenAmount")
    var toTokenAmount: String? = null

    @Expose
    @SerializedName("tokenFrom")
    var tokenFrom: TokenFrom? = null

    @Expose
    @SerializedName("tokenTo")
    var tokenTo: TokenTo? = null

    @Expose
    @SerializedName("transactionData")
    var transactionData: TransactionData? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<DstTrade> {
        override fun createFromParcel(parcel: Parcel): DstTrade {
            parcel.readInt()
            return DstTrade()
        }

        override fun newArray(size: Int): Array<DstTrade?> {
            return arrayOfNulls(size)
        }
    }
}
