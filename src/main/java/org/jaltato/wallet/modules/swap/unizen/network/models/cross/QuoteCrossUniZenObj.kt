/*
 * Holds one cross-chain quote as Gson reads it from JSON. Each property is matched to its key
 * through @SerializedName and stays null when that key is missing. Nested parts such as the source
 * trade, transaction data and provider details are their own typed models. Parcelable support
 * passes a single int, so a quote rebuilt from a parcel has every property null.
 */
package org.jaltato.wallet.modules.swap.unizen.network.models.cross

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.jaltato.wallet.modules.swap.unizen.network.models.IQuoteUniZen

/**
 * The empty primary constructor lets Gson build instances through a no-argument constructor, so
 * the null initializers run before Gson fills the fields.
 */
class QuoteCrossUniZenObj() : IQuoteUniZen, Parcelable {
    @Expose
    @SerializedName("contractVersion")
    var contractVersion: String? = null

    @Expose
    @SerializedName("crossChainTradeQuotesType")
    var crossChainTradeQuotesType: String? = null

    @Expose
    @SerializedName("destinationChainId")
    var destinationChainId: Int? = null

    @Expose
    @SerializedName("dstTrade")
    var dstTrade: DstTrade? = null

    /**
     * Both the list and its entries are nullable, so a JSON null inside the array becomes a null
     * element.
     */
    @Expose
    @SerializedName("dstTradeList")
    var dstTradeList: List<DstTrade?>? = null

    @Expose
    @SerializedName("nativeFee")
    var nativeFee: String? = null

    @Expose
    @SerializedName("nativeValue")
    var nativeValue: String? = null

    /**
     * Read as a Double exactly as it arrives; no unit conversion or rounding is done here.
     */
    @Expose
    @SerializedName("processingTime")
    var processingTime: Double? = null

    @Expose
    @SerializedName("providerInfo")
    var providerInfo: ProviderInfo? = null

    @Expose
    @SerializedName("sourceChainId")
    var sourceChainId: Int? = null

    @Expose
    @SerializedName("srcTrade")
    var srcTrade: SrcTrade? = null

    @Expose
    @SerializedName("srcTradeList")
    var srcTradeList: List<SrcTrade?>? = null

    @Expose
    @SerializedName("tradeParams")
    var tradeParams: TradeParams? = null

    @Expose
    @SerializedName("tradeProtocol")
    var tradeProtocol: String? = null

    @Expose
    @SerializedName("transactionData")
    var transactionData: TransactionData? = null

    @Expose
    @SerializedName("apiKeyUuid")
    var apiKeyUuid: String? = null

    @Expose
    @SerializedName("uuid")
    var uuid: String? = null

    override fun describeContents(): Int {
        return 0
    }

    // Only a marker is parceled; the fields are not carried over.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QuoteCrossUniZenObj> = object : Parcelable.Creator<QuoteCrossUniZenObj> {
            override fun createFromParcel(parcel: Parcel): QuoteCrossUniZenObj {
                // Consumes the marker written by writeToParcel so the parcel position stays
                // aligned, and the two methods must change together.
                parcel.readInt()
                return QuoteCrossUniZenObj()
            }

            override fun newArray(size: Int): Array<QuoteCrossUniZenObj?> {
                return arrayOfNulls(size)
            }
        }
    }
}
