/*
 * Gson model of a swap quote that also implements IQuoteUniZen: token amounts and delta, gas
 * price, native value, the protocol list, the from and to tokens, trade type and a nested
 * TransactionData. Properties default to null and stay null for absent keys. Parcelling writes one
 * marker int, and unparcelling reads it back and returns an empty quote, so a quote passed through
 * a Parcel loses every field.
 */
package org.jaltato.wallet.modules.swap.unizen.network.models.single

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import org.jaltato.wallet.modules.swap.unizen.network.models.IQuoteUniZen

class QuoteUniZenObj() : IQuoteUniZen, Parcelable {
    @Expose
    @SerializedName("contractVersion")
    var contractVersion: String? = null

    @Expose
    @SerializedName("deltaAmount")
    var deltaAmount: String? = null

    @Expose
    @SerializedName("fromTokenAmount")
    var fromTokenAmount: String? = null

    @Expose
    @SerializedName("gasPrice")
    var gasPrice: String? = null

    @Expose
    @SerializedName("nativeValue")
    var nativeValue: String? = null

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
    @SerializedName("tradeType")
    var tradeType: Int? = null

    @Expose
    @SerializedName("transactionData")
    var transactionData: TransactionData? = null

    override fun describeContents(): Int {
        return 0
    }

    // Only a marker is parcelled; field values are not written.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<QuoteUniZenObj> {
        override fun createFromParcel(parcel: Parcel): QuoteUniZenObj {
            parcel.readInt()
            return QuoteUniZenObj()
        }

        override fun newArray(size: Int): Array<QuoteUniZenObj?> {
            return arrayOfNulls(size)
        }
    }
}
