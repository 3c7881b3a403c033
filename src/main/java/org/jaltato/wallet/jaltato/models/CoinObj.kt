/*
 * Carries a coin's identity and its network details. Gson fills it from JSON through the
 * @SerializedName keys, and it is Parcelable so it can be passed between Android components. A
 * parcel stores values without field names, so the Parcel constructor has to read them in exactly
 * the order writeToParcel writes them, and the two must always change together. Android rebuilds
 * instances through CREATOR.
 */
package org.jaltato.wallet.jaltato.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CoinObj() : Parcelable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("ticker")
    @Expose
    var ticker: String? = null

    @SerializedName("tokenName")
    @Expose
    var tokenName: String? = null

    @SerializedName("uuid")
    @Expose
    var uuid: String? = null

    @SerializedName("networkType")
    @Expose
    var networkType: String? = null

    @SerializedName("networkName")
    @Expose
    var networkName: String? = null

    @SerializedName("networkId")
    @Expose
    var networkId: Int? = null

    constructor(parcel: Parcel) : this() {
        // writeValue paired with readValue keeps a null Int as null, which writeInt and readInt
        // cannot do, and the as? cast turns any other type into null.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        ticker = parcel.readString()
        tokenName = parcel.readString()
        uuid = parcel.readString()
        networkType = parcel.readString()
        networkName = parcel.readString()
        networkId = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    /**
     * A networkName of "FIAT" or "fiat" gives true, and a null networkName gives false.
     */
    val isFiat: Boolean
        get() = networkName.equals("fiat", ignoreCase = true)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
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

    companion object CREATOR : Parcelable.Creator<CoinObj> {
        override fun createFromParcel(parcel: Parcel): CoinObj {
            return CoinObj(parcel)
        }

        override fun newArray(size: Int): Array<CoinObj?> {
            return arrayOfNulls(size)
        }
    }
}
