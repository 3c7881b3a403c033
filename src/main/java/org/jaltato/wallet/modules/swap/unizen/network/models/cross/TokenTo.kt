/*
 * Represents the token being bought, decoded by Gson into nullable chain, address, decimals, name
 * and symbol properties; unlike TokenFrom, it has no tax fields. Parceling keeps only a marker
 * int, so a recreated instance starts with all properties null.
 */
package org.jaltato.wallet.modules.swap.unizen.network.models.cross

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TokenTo() : Parcelable {
    @Expose
    @SerializedName("chainId")
    var chainId: Int? = null

    @Expose
    @SerializedName("contractAddress")
    var contractAddress: String? = null

    @Expose
    @SerializedName("decimals")
    var decimals: Int? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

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
        val CREATOR: Parcelable.Creator<TokenTo> = object : Parcelable.Creator<TokenTo> {
            // Must read exactly the one int that writeToParcel wrote.
            override fun createFromParcel(parcel: Parcel): TokenTo {
                parcel.readInt()
                return TokenTo()
            }

            override fun newArray(size: Int): Array<TokenTo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
