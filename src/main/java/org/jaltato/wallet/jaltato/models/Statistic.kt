/*
 * Holds per-user transaction statistics that Gson fills from the keyed JSON fields and that can be
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * keep the same field order: three nullable Ints as values, then five amounts as decimal strings.
 */
package org.jaltato.wallet.jaltato.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

class Statistic() : Parcelable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("userId")
    @Expose
    var userId: Int? = null

    @SerializedName("transactionCount")
    @Expose
    var transactionCount: Int? = null

    @SerializedName("amountInCoinFrom")
    @Expose
    var amountInCoinFrom: BigDecimal? = null

    @SerializedName("amountInCoinTo")
    @Expose
    var amountInCoinTo: BigDecimal? = null

    @SerializedName("amountInUsdt")
    @Expose
    var amountInUsdt: BigDecimal? = null

    @SerializedName("amountInBTC")
    @Expose
    var amountInBTC: BigDecimal? = null

    @SerializedName("amountInETH")
    @Expose
    var amountInETH: BigDecimal? = null

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A missing amount string
     * becomes BigDecimal.ZERO, so an amountInBTC of null comes back as 0 after a round trip, while
     * null Ints stay null.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        userId = parcel.readValue(Int::class.java.classLoader) as? Int
        transactionCount = parcel.readValue(Int::class.java.classLoader) as? Int
        amountInCoinFrom = parcel.readString()?.let { BigDecimal(it) } ?: BigDecimal.ZERO
        amountInCoinTo = parcel.readString()?.let { BigDecimal(it) } ?: BigDecimal.ZERO
        amountInUsdt = parcel.readString()?.let { BigDecimal(it) } ?: BigDecimal.ZERO
        amountInBTC = parcel.readString()?.let { BigDecimal(it) } ?: BigDecimal.ZERO
        amountInETH = parcel.readString()?.let { BigDecimal(it) } ?: BigDecimal.ZERO
    }

    /**
     * Amounts are written with toString so that BigDecimal(String) restores both value and scale;
     * for example, 1.50 comes back as 1.50, not 1.5.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(userId)
        parcel.writeValue(transactionCount)
        parcel.writeString(amountInCoinFrom?.toString())
        parcel.writeString(amountInCoinTo?.toString())
        parcel.writeString(amountInUsdt?.toString())
        parcel.writeString(amountInBTC?.toString())
        parcel.writeString(amountInETH?.toString())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Statistic> {
        override fun createFromParcel(parcel: Parcel): Statistic {
            return Statistic(parcel)
        }

        override fun newArray(size: Int): Array<Statistic?> {
            return arrayOfNulls(size)
        }
    }
}
