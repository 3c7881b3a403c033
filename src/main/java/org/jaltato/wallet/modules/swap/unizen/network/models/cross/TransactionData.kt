/*
 * Gson model grouping a swap's transaction parts: amount info, call lists, source and destination
 * call lists, fee, params and protocol name, each nullable and null until Gson fills it from the
 * matching key.
 */
package org.jaltato.wallet.modules.swap.unizen.network.models.cross

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TransactionData () : Parcelable {
    @Expose
    @SerializedName("amountInfo")
    var amountInfo: AmountInfo? = null

    @Expose
    @SerializedName("call")
    var call: List<Call>? = null

    @Expose
    @SerializedName("dstCalls")
    var dstCalls: List<DstCall>? = null

    @Expose
    @SerializedName("nativeFee")
    var nativeFee: String? = null

    @Expose
    @SerializedName("params")
    var params: Params? = null

    @Expose
    @SerializedName("srcCalls")
    var srcCalls: List<SrcCall>? = null

    @Expose
    @SerializedName("tradeProtocol")
    var tradeProtocol: String? = null

    override fun describeContents(): Int {
        return 0
    }

    // Only a marker is parcelled; field values are not written.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<TransactionData> {
        override fun createFromParcel(parcel: Parcel): TransactionData {
            // Reads the one marker int that writeToParcel wrote, keeping the parcel's read
            // position in step with any data that follows.
            parcel.readInt()
            return TransactionData()
        }

        override fun newArray(size: Int): Array<TransactionData?> {
            return arrayOfNulls(size)
        }
    }
}
