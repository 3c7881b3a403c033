/*
 * Reserve entry linking a user and wallet address to a coin and an amount, mapped by Gson and
 * passable between Android components as a Parcelable. The parcel constructor and writeToParcel
 * must handle the same five values in the same order: id, coin, reserve, userId, walletAddress.
 * Changing the order on one side shifts every later read.
 */
package org.jaltato.wallet.jaltato.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

import org.jaltato.wallet.jaltato.models.exchanger.CoinDex

data class ReserveObj(
        @Expose
        @SerializedName("id")
        var id: Long? = null,

        @Expose
        @SerializedName("coin")
        var coin: CoinDex? = null,

        @Expose
        @SerializedName("reserve")
        var reserve: BigDecimal? = null,

        @Expose
        @SerializedName("userId")
        var userId: Long? = null,

        @Expose
        @SerializedName("walletAddress")
        var walletAddress: String? = null

) : Parcelable {
    /**
     * Starts from the all-null primary constructor and then fills each field from the parcel; the
     * Long fields use readValue, so a null written by writeValue comes back as null.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Long::class.java.classLoader) as? Long
        coin = parcel.readParcelable(CoinDex::class.java.classLoader)
        // The reserve travels as its decimal string, so exact precision survives; a null reserve
        // is written as a null string and returns as BigDecimal.ZERO, not null.
        reserve = parcel.readString()?.toBigDecimal() ?: BigDecimal.ZERO
        userId = parcel.readValue(Long::class.java.classLoader) as? Long
        walletAddress = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeParcelable(coin, flags)
        parcel.writeString(reserve?.toString())
        parcel.writeValue(userId)
        parcel.writeString(walletAddress)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must be named CREATOR so Android can locate it when rebuilding ReserveObj instances from a
     * parcel.
     */
    companion object CREATOR : Parcelable.Creator<ReserveObj> {
        override fun createFromParcel(parcel: Parcel): ReserveObj {
            return ReserveObj(parcel)
        }

        override fun newArray(size: Int): Array<ReserveObj?> {
            return arrayOfNulls(size)
        }
    }

}
