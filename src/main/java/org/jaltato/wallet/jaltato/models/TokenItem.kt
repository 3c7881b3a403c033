/*
 * Describes one token of a user, which Gson fills from the keyed JSON fields and which can be
 * passed between Android components as a Parcelable. Only id, networkId and the five strings
 * travel through the Parcel, in the same order both ways. coinGeckoId, coinPapricaId,
 * coinSettings, price, userId and reserve come back at their defaults.
 */
package org.jaltato.wallet.jaltato.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TokenItem() : Parcelable {
    @SerializedName("coinGeckoId")
    @Expose
    var coinGeckoId: String? = null

    @SerializedName("coinPapricaId")
    @Expose
    var coinPapricaId: String? = null

    @SerializedName("coinSettings")
    @Expose
    var coinSettings: CoinSettingsObj? = null

    @SerializedName("price")
    @Expose
    var price: Price? = null

    @SerializedName("userId")
    @Expose
    var userId: Int = 0

    var reserve:Double? = 0.0

    @SerializedName("id")
    @Expose
    var id: Long = 0

    @SerializedName("networkId")
    @Expose
    var networkId: Int? = null

    @SerializedName("networkType")
    @Expose
    var networkType: String? = null

    @SerializedName("networkName")
    @Expose
    var networkName: String? = null

    @SerializedName("ticker")
    @Expose
    var ticker: String? = null

    @SerializedName("tokenName")
    @Expose
    var tokenName: String? = null

    @SerializedName("uuid")
    @Expose
    var uuid: String? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        // readValue and writeValue keep a null networkId null, whereas id goes through readLong
        // and cannot be null.
        networkId = parcel.readValue(Int::class.java.classLoader) as? Int
        networkType = parcel.readString()
        networkName = parcel.readString()
        ticker = parcel.readString()
        tokenName = parcel.readString()
        uuid = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeValue(networkId)
        parcel.writeString(networkType)
        parcel.writeString(networkName)
        parcel.writeString(ticker)
        parcel.writeString(tokenName)
        parcel.writeString(uuid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TokenItem> {
        override fun createFromParcel(parcel: Parcel): TokenItem {
            return TokenItem(parcel)
        }

        override fun newArray(size: Int): Array<TokenItem?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The match ignores case, so FIAT and Fiat both count; a null networkName gives false.
     */
    fun isFiat(): Boolean = networkName.equals("fiat", true)

}
