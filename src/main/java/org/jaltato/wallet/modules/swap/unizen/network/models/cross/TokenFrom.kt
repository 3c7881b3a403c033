/*
 * Represents the token being sold: chain, contract address, decimals, name, symbol, and buy and
 * sell tax, filled by Gson from matching JSON keys. Its parcel support writes one int and
 * recreates an empty object, so only the JSON-decoded instance holds the token data.
 */
package org.jaltato.wallet.modules.swap.unizen.network.models.cross

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TokenFrom() : Parcelable {
    /**
     * Tax values arrive as Double and are stored unchanged, with no scaling here.
     */
    @Expose
    @SerializedName("buyTax")
    var buyTax: Double? = null

    @Expose
    @SerializedName("chainId")
    var chainId: Int? = null

    @Expose
    @SerializedName("contractAddress")
    var contractAddress: String? = null

    /**
     * Decimals stays null when the key is missing, so any code reading it must handle null.
     */
    @Expose
    @SerializedName("decimals")
    var decimals: Int? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("sellTax")
    var sellTax: Double? = null

    @Expose
    @SerializedName("symbol")
    var symbol: String? = null

    override fun describeContents(): Int {
        return 0
    }

    // Only a marker is parceled; the fields are not carried over.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TokenFrom> = object : Parcelable.Creator<TokenFrom> {
            override fun createFromParcel(parcel: Parcel): TokenFrom {
                parcel.readInt()
                return TokenFrom()
            }

            override fun newArray(size: Int): Array<TokenFrom?> {
                return arrayOfNulls(size)
            }
        }
    }
}
