/*
 * Holds one exchange rate quote: the amounts, the rate, a message and two minimums. Gson fills the
 * fields from JSON keys of the same names, and every field stays null when its key is absent. The
 * class can also pass through an Android Parcel. The Parcel constructor reads the fields in
 * exactly the order that writeToParcel writes them, so changing one order without the other puts
 * values into the wrong fields.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ExolixRatesObj(): Parcelable  {
    @SerializedName("fromAmount")
    @Expose
     var fromAmount: Double? = null

    @SerializedName("toAmount")
    @Expose
     var toAmount: Double? = null

    @SerializedName("rate")
    @Expose
     var rate: Double? = null

    @SerializedName("message")
    @Expose
     var message: String? = null

    @SerializedName("minAmount")
    @Expose
     var minAmount: Double? = null

    @SerializedName("withdrawMin")
    @Expose
     var withdrawMin: Double? = null

    constructor(parcel: Parcel) : this() {
        // Each Double goes through writeValue and readValue, so a null written here reads back as
        // null instead of 0.0.
        fromAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        toAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        rate = parcel.readValue(Double::class.java.classLoader) as? Double
        // The message uses the matching writeString and readString pair.
        message = parcel.readString()
        minAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        withdrawMin = parcel.readValue(Double::class.java.classLoader) as? Double
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(fromAmount)
        parcel.writeValue(toAmount)
        parcel.writeValue(rate)
        parcel.writeString(message)
        parcel.writeValue(minAmount)
        parcel.writeValue(withdrawMin)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through the static CREATOR field that this named companion
     * provides.
     */
    companion object CREATOR : Parcelable.Creator<ExolixRatesObj> {
        override fun createFromParcel(parcel: Parcel): ExolixRatesObj {
            return ExolixRatesObj(parcel)
        }

        override fun newArray(size: Int): Array<ExolixRatesObj?> {
            return arrayOfNulls(size)
        }
    }
}
