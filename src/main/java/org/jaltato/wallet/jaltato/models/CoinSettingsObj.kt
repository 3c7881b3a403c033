/*
 * Holds one user's settings for a coin: ids, a price and a CurrencyAggregator. Gson loads it
 * through the @SerializedName keys, and it is parceled for Android with the Parcel constructor
 * mirroring writeToParcel field by field. Reads and writes must stay in the same order: id, coinId
 * and userId as nullable values, then price as a string, then the nested aggregator.
 */
package org.jaltato.wallet.jaltato.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal
import org.jaltato.wallet.jaltato.models.exchanger.CurrencyAggregator

class CoinSettingsObj() : Parcelable {
    @SerializedName("id")
    @Expose
    var id: Long? = null

    @SerializedName("coinId")
    @Expose
    var coinId: Long? = null

    @SerializedName("userId")
    @Expose
    var userId: Long? = null

    @SerializedName("price")
    @Expose
    var price: BigDecimal? = null

    @SerializedName("currencyAggregator")
    @Expose
    var currencyAggregator: CurrencyAggregator? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Long::class.java.classLoader) as? Long
        coinId = parcel.readValue(Long::class.java.classLoader) as? Long
        userId = parcel.readValue(Long::class.java.classLoader) as? Long
        // The price travels as its string form, so 1.50 comes back as 1.50 with its scale kept. A
        // null price is written as a null string and comes back as BigDecimal.ZERO, not null.
        price = parcel.readString()?.let { BigDecimal(it) } ?: BigDecimal.ZERO
        // Passing CurrencyAggregator's class loader lets the nested Parcelable be found and
        // created when the parcel is read.
        currencyAggregator = parcel.readParcelable(CurrencyAggregator::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(coinId)
        parcel.writeValue(userId)
        // price?.toString() writes null for a missing price, which the constructor then maps to
        // zero.
        parcel.writeString(price?.toString())
        parcel.writeParcelable(currencyAggregator, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CoinSettingsObj> {
        override fun createFromParcel(parcel: Parcel): CoinSettingsObj {
            return CoinSettingsObj(parcel)
        }

        override fun newArray(size: Int): Array<CoinSettingsObj?> {
            return arrayOfNulls(size)
        }
    }
}
