/*
 * Holds a true/false verdict, a feedback text and a cdt number. Gson fills them from the JSON keys
 * named in the annotations, and Parcelable lets them pass between Android components. The parcel
 * constructor must read fields in the same order writeToParcel writes them.
 */
package org.jaltato.wallet.jaltato.models.exchanger

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ExchangeRatingObj(

        @SerializedName("positive")
        @Expose
        var positive: Boolean? = null,

        @SerializedName("feedback")
        @Expose
        var feedback: String? = null,

        @SerializedName("cdt")
        @Expose
        var cdt: Long? = null

) : Parcelable {

    /**
     * readValue keeps a null Boolean or Long separate from false or zero. Each as? cast yields
     * null if the stored value has another type.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
            parcel.readString(),
            parcel.readValue(Long::class.java.classLoader) as? Long) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(positive)
        parcel.writeString(feedback)
        parcel.writeValue(cdt)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExchangeRatingObj> {
        override fun createFromParcel(parcel: Parcel): ExchangeRatingObj {
            return ExchangeRatingObj(parcel)
        }

        override fun newArray(size: Int): Array<ExchangeRatingObj?> {
            return arrayOfNulls(size)
        }
    }
}
