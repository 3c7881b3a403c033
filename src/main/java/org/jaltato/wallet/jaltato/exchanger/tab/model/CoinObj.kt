/*
 * Coin description that Gson fills from JSON and that can move between Android components as a
 * Parcelable. A parcel is read back by position, so writeToParcel and the Parcel constructor must
 * handle the fields in the same order. CREATOR is what Android uses to rebuild instances.
 */
package org.jaltato.wallet.jaltato.exchanger.tab.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CoinObj() : Parcelable {

    @Expose
    @SerializedName("id")
    var id: Int? = null

    @Expose
    @SerializedName("ticker")
    var ticker: String? = null

    @Expose
    @SerializedName("tokenName")
    var tokenName: String? = null

    @Expose
    @SerializedName("uuid")
    var uuid: String? = null

    @Expose
    @SerializedName("networkType")
    var networkType: String? = null

    @Expose
    @SerializedName("networkName")
    var networkName: String? = null

    @Expose
    @SerializedName("networkId")
    var networkId: Int? = null

    constructor(parcel: Parcel) : this() {
        // readValue pairs with writeValue, so a null id stays null; the safe cast yields null
        // rather than throwing if the stored value is not an Int.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        ticker = parcel.readString()
        tokenName = parcel.readString()
        uuid = parcel.readString()
        networkType = parcel.readString()
        networkName = parcel.readString()
        networkId = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    /**
     * The match ignores case, so "FIAT" and "Fiat" both count; a null networkName gives false,
     * because Kotlin's nullable equals treats null as unequal to a non-null string.
     */
    val isFiat get() = networkName.equals("fiat", true)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Same order as the Parcel constructor: id, ticker, tokenName, uuid, networkType,
        // networkName, networkId.
        parcel.writeValue(id)
        parcel.writeString(ticker)
        parcel.writeString(tokenName)
        parcel.writeString(uuid)
        parcel.writeString(networkType)
        parcel.writeString(networkName)
        parcel.writeValue(networkId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR to turn a parcel back into a CoinObj.
     */
    companion object CREATOR : Parcelable.Creator<CoinObj> {
        override fun createFromParcel(parcel: Parcel): CoinObj {
            return CoinObj(parcel)
        }

        override fun newArray(size: Int): Array<CoinObj?> {
            return arrayOfNulls(size)
        }
    }
}
