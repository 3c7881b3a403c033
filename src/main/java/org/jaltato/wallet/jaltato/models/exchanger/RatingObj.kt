/*
 * Holds positive and negative counts and a totalRating fraction read from JSON. It is Parcelable
 * for Android components and formats the fraction as a whole-number percentage.
 */
package org.jaltato.wallet.jaltato.models.exchanger

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class RatingObj(
    @SerializedName("positive")
    @Expose
    var positive: Int = 0,

    @SerializedName("negative")
    @Expose
    var negative: Int = 0,

    @SerializedName("totalRating")
    @Expose
    var totalRating: Double = 0.0
    ) : Parcelable {

    /**
     * Scales totalRating by 100 and cuts toward zero. For example, 0.876 becomes 87.6, and toInt
     * gives "87%". A NaN or infinite totalRating makes toBigDecimal throw NumberFormatException.
     */
    fun percentage(): String {
            return totalRating.toBigDecimal().multiply(BigDecimal.valueOf(100)).toInt().toString() + "%" ?: "0%"
        }

    /**
     * Reads two ints, then a double, in writeToParcel's order. Changing one side alone misreads
     * every field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readDouble()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(positive)
        parcel.writeInt(negative)
        parcel.writeDouble(totalRating)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RatingObj> {
        override fun createFromParcel(parcel: Parcel): RatingObj {
            return RatingObj(parcel)
        }

        override fun newArray(size: Int): Array<RatingObj?> {
            return arrayOfNulls(size)
        }
    }
}
