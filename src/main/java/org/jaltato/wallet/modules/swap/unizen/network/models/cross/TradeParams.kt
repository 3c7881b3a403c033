/*
 * Holds trade parameters that Gson reads from or writes to JSON, with each property bound to one
 * key by @SerializedName and included by @Expose when Gson is built to require it. Every property
 * starts null, so a key missing from the JSON leaves its property null and callers must check each
 * one. The class is Parcelable, but a round trip through writeToParcel and then
 * CREATOR.createFromParcel yields a new instance with all properties null.
 */
package org.jaltato.wallet.modules.swap.unizen.network.models.cross

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TradeParams() : Parcelable {
    @Expose
    @SerializedName("amount")
    var amount: String? = null

    @Expose
    @SerializedName("chainIdToCurve")
    var chainIdToCurve: ChainIdToCurve? = null

    @Expose
    @SerializedName("deadline")
    var deadline: Int? = null

    @Expose
    @SerializedName("dstChainId")
    var dstChainId: Int? = null

    @Expose
    @SerializedName("dstChainTokenHasTaxes")
    var dstChainTokenHasTaxes: Boolean? = null

    @Expose
    @SerializedName("excludeDexList")
    var excludeDexList: ExcludeDexList? = null

    @Expose
    @SerializedName("inNative")
    var inNative: Boolean? = null

    @Expose
    @SerializedName("outNative")
    var outNative: Boolean? = null

    @Expose
    @SerializedName("sender")
    var sender: String? = null

    @Expose
    @SerializedName("slippage")
    var slippage: Double? = null

    @Expose
    @SerializedName("srcChainId")
    var srcChainId: Int? = null

    @Expose
    @SerializedName("srcChainTokenHasTaxes")
    var srcChainTokenHasTaxes: Boolean? = null

    @Expose
    @SerializedName("tokenIn")
    var tokenIn: String? = null

    @Expose
    @SerializedName("tokenInfo")
    var tokenInfo: List<TokenInfo>? = null

    @Expose
    @SerializedName("tokenOut")
    var tokenOut: String? = null

    @Expose
    @SerializedName("userPSFee")
    var userPSFee: Int? = null

    @Expose
    @SerializedName("uuid")
    var uuid: String? = null

    @Expose
    @SerializedName("uuidPercentage")
    var uuidPercentage: Int? = null

    override fun describeContents(): Int {
        return 0
    }

    // Only a marker is parcelled; field values are not written.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<TradeParams> {
        override fun createFromParcel(parcel: Parcel): TradeParams {
            parcel.readInt()
            return TradeParams()
        }

        override fun newArray(size: Int): Array<TradeParams?> {
            return arrayOfNulls(size)
        }
    }
}
