/*
 * Describes the source-chain leg of a cross-chain quote: the amounts, route protocols, both tokens
 * and the transaction data, all filled by Gson from JSON. Like the other models here, it parcels
 * only a marker int, so an instance created from a parcel carries none of these values.
 */
package org.jaltato.wallet.modules.swap.unizen.network.models.cross

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SrcTrade() : Parcelable {


    /**
     * These amounts stay as strings, and this class does no arithmetic on them.
     */
    @Expose
    @SerializedName("deltaAmount")
    var deltaAmount: String? = null

    @Expose
    @SerializedName("fromTokenAmount")
    var fromTokenAmount: String? = null

    /**
     * The list itself can be null, and so can any entry inside it.
     */
    @Expose
    @SerializedName("protocol")
    var protocol: List<Protocol?>? = null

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

    // Only a marker is parceled; the fields are not carried over.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SrcTrade> = object : Parcelable.Creator<SrcTrade> {
            // Reads back the single marker before returning an empty SrcTrade.
            override fun createFromParcel(parcel: Parcel): SrcTrade {
                parcel.readInt()
                return SrcTrade()
            }

            override fun newArray(size: Int): Array<SrcTrade?> {
                return arrayOfNulls(size)
            }
        }
    }
}
