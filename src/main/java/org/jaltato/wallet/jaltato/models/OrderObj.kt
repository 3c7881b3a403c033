/*
 * Holds an order value that can be passed through an Android Parcel. Gson maps amount to the JSON
 * key amount, while the parcel carries toValue alone.
 */
package org.jaltato.wallet.jaltato.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

class OrderObj() : Parcelable {
    @Expose
    @SerializedName("amount")
    var amount: BigDecimal? = null
    var toValue: Double? = 0.0

    constructor(parcel: Parcel) : this() {
        // readValue returns null when null was written, and the safe cast keeps it null instead of
        // throwing.
        toValue = parcel.readValue(Double::class.java.classLoader) as? Double
    }

    fun setToValue(to: Double) {
        toValue = to
    }

    /**
     * Must write in the same order the parcel constructor reads, which here is only toValue.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(toValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderObj> {
        override fun createFromParcel(parcel: Parcel): OrderObj {
            return OrderObj(parcel)
        }

        override fun newArray(size: Int): Array<OrderObj?> {
            return arrayOfNulls(size)
        }
    }


}
