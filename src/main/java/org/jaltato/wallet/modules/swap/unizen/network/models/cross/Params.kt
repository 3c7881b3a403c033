/*
 * Gson model of a flat set of parameters: quote amounts, token and receiver strings, chain and
 * pool numbers, trade type, fee, a native flag and a uuid. Every field is nullable, so keys absent
 * from the JSON stay null and callers must check before use. Its parcel form is one int, which
 * createFromParcel reads before returning a new instance.
 */
package org.jaltato.wallet.modules.swap.unizen.network.models.cross

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Params() : Parcelable {

    @Expose
    @SerializedName("actualQuote")
    var actualQuote: String? = null

    @Expose
    @SerializedName("amount")
    var amount: String? = null

    @Expose
    @SerializedName("apiId")
    var apiId: String? = null

    /**
     * Int? fields accept only JSON numbers within the Int range and without a fraction; for a
     * value such as 1.5, Gson throws while parsing.
     */
    @Expose
    @SerializedName("dstChain")
    var dstChain: Int? = null

    @Expose
    @SerializedName("dstPool")
    var dstPool: Int? = null

    @Expose
    @SerializedName("dstToken")
    var dstToken: String? = null

    @Expose
    @SerializedName("gasDstChain")
    var gasDstChain: Int? = null

    /**
     * This is a nullable Boolean, so null means the key was absent, which is not the same as
     * false.
     */
    @Expose
    @SerializedName("isFromNative")
    var isFromNative: Boolean? = null

    @Expose
    @SerializedName("minQuote")
    var minQuote: String? = null

    @Expose
    @SerializedName("nativeFee")
    var nativeFee: String? = null

    @Expose
    @SerializedName("receiver")
    var receiver: String? = null

    @Expose
    @SerializedName("srcPool")
    var srcPool: Int? = null

    @Expose
    @SerializedName("srcToken")
    var srcToken: String? = null

    @Expose
    @SerializedName("tradeType")
    var tradeType: Int? = null

    @Expose
    @SerializedName("userPSFee")
    var userPSFee: Int? = null

    @Expose
    @SerializedName("uuid")
    var uuid: String? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<Params> {
        override fun createFromParcel(parcel: Parcel): Params {
            parcel.readInt()
            return Params()
        }

        override fun newArray(size: Int): Array<Params?> {
            return arrayOfNulls(size)
        }
    }
}
