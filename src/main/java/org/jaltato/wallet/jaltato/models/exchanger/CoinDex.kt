/*
 * Describes a coin on a network, which Gson fills from the annotated keys and Android passes
 * between components as a Parcelable. Only the id, network and naming fields go through a parcel,
 * so coinGeckoId, coinPapricaId, balance and bviPrice come back null or zero. Helpers give a
 * default network type, a fiat check and an image built from a Coin.
 */
package org.jaltato.wallet.jaltato.models.exchanger

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.taldano.marketkit.models.Coin
import java.math.BigDecimal
import org.jaltato.wallet.jaltato.entities.image

data class CoinDex(
    @SerializedName("id")
    @Expose
    var id: Long? = null,

    @SerializedName("networkId")
    @Expose
    var networkId: Long? = null,

    @SerializedName("networkName")
    @Expose
    var networkName: String? = null,

    @SerializedName("networkType")
    @Expose
    var networkType: String? = null,

    @SerializedName("ticker")
    @Expose
    var ticker: String? = null,

    @SerializedName("tokenName")
    @Expose
    var tokenName: String? = null,

    @SerializedName("uuid")
    @Expose
    var uuid: String? = null,


    @SerializedName("coinGeckoId")
    @Expose
    var coinGeckoId: String? = null,

    @SerializedName("coinPapricaId")
    @Expose
    var coinPapricaId: String? = null,

    var balance: BigDecimal? = null
) : Parcelable {

    /**
     * Declared in the body, so it is left out of the data class equals, hashCode, copy and
     * toString, and it starts at zero.
     */
    var bviPrice:BigDecimal = BigDecimal.valueOf(0)

    /**
     * A null networkType falls back to NATIVE.
     */
    fun networkType(): String {
        return networkType ?: "NATIVE"
    }

    fun isFiat(): Boolean {
        // The match ignores case, so FIAT or Fiat also count, and a null networkName yields false.
        return networkName.equals("fiat", true)
    }

    /**
     * Must read in the same order writeToParcel writes, with networkType before networkName.
     */
    constructor(parcel: Parcel) : this() {
        // readValue pairs with writeValue, so a null id comes back as null.
        id = parcel.readValue(Long::class.java.classLoader) as? Long
        networkId = parcel.readValue(Long::class.java.classLoader) as? Long
        networkType = parcel.readString()
        networkName = parcel.readString()
        ticker = parcel.readString()
        tokenName = parcel.readString()
        uuid = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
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

    companion object CREATOR : Parcelable.Creator<CoinDex> {
        override fun createFromParcel(parcel: Parcel): CoinDex {
            return CoinDex(parcel)
        }

        override fun newArray(size: Int): Array<CoinDex?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Null fields become empty strings so a Coin can always be built.
     */
    fun image(): Any? {
        return Coin(uuid ?: "", tokenName ?: "", ticker ?: "").image()
    }


}
