/*
 * Gson-mapped token descriptor with the same fields and Parcelable handling as TokenFrom: chain
 * id, contract address, symbol, name, decimals and buy and sell tax, each null when its key is
 * absent.
 */
package org.jaltato.wallet.modules.swap.unizen.network.models.single

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TokenTo : Parcelable {
    @SerializedName("chainId")
    @Expose
    var chainId: Int? = null

    @SerializedName("contractAddress")
    @Expose
    var contractAddress: String? = null

    @SerializedName("symbol")
    @Expose
    var symbol: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("decimals")
    @Expose
    var decimals: Int? = null

    @SerializedName("buyTax")
    @Expose
    var buyTax: Double? = null

    @SerializedName("sellTax")
    @Expose
    var sellTax: Double? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TokenTo> {
        /**
         * Consumes exactly the one int written by writeToParcel, keeping the parcel's read
         * position in step with what was written, before returning a new instance.
         */
        override fun createFromParcel(parcel: Parcel): TokenTo {
            parcel.readInt()
            return TokenTo()
        }

        override fun newArray(size: Int): Array<TokenTo?> {
            return arrayOfNulls(size)
        }
    }


}
