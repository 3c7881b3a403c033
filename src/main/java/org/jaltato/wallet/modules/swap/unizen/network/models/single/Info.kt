/*
 * Gson model for one trade's quote details: source and destination token, input amount, minimum
 * output, path, slippage, deadline and fee fields. All properties are nullable and default to
 * null, and a Parcel round trip drops them, so only the Gson-built instance carries data.
 */
package org.jaltato.wallet.modules.swap.unizen.network.models.single

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Info() : Parcelable {
    @Expose
    @SerializedName("actualQuote")
    var actualQuote: String? = null

    @Expose
    @SerializedName("amountIn")
    var amountIn: String? = null

    @Expose
    @SerializedName("amountOutMin")
    var amountOutMin: String? = null

    @Expose
    @SerializedName("apiId")
    var apiId: String? = null

    @Expose
    @SerializedName("deadline")
    var deadline: Int? = null

    @Expose
    @SerializedName("dstToken")
    var dstToken: String? = null

    @Expose
    @SerializedName("path")
    var path: List<String>? = null

    @Expose
    @SerializedName("slippage")
    var slippage: Double? = null

    @Expose
    @SerializedName("srcToken")
    var srcToken: String? = null

    @Expose
    @SerializedName("tokenHasTaxes")
    var tokenHasTaxes: Boolean? = null

    @Expose
    @SerializedName("tradeType")
    var tradeType: Int? = null

    @Expose
    @SerializedName("userPSFee")
    var userPSFee: Int? = null

    @Expose
    @SerializedName("uuid")
    var uuid: String? = null

    @Expose
    @SerializedName("v3Path")
    var v3Path: String? = null

    override fun describeContents(): Int {
        return 0
    }

    // Only a marker is parcelled; field values are not written.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<Info> {
        override fun createFromParcel(parcel: Parcel): Info {
            parcel.readInt()
            return Info()
        }

        override fun newArray(size: Int): Array<Info?> {
            return arrayOfNulls(size)
        }
    }
}
