/*
 * Records one status entry for an exchange: a numeric id, the exchange's string id, the status as
 * a string and a Long cdt. Gson maps it from matching JSON keys, and it passes between Android
 * components as a Parcelable.
 */
package org.jaltato.wallet.jaltato.models.exchanger

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StatusHistory() : Parcelable {
    /**
     * Reads id, exchangeId, status and cdt in the same order writeToParcel writes them. Using
     * readValue with a safe cast returns null for any number that was written as null.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        exchangeId = parcel.readString()
        status = parcel.readString()
        cdt = parcel.readValue(Long::class.java.classLoader) as? Long
    }

    @Expose
    @SerializedName("id") var id: Int? = null
    @Expose
    @SerializedName("exchangeId") var exchangeId: String? = null
    @Expose
    @SerializedName("status") var status: String? = null
    @Expose
    @SerializedName("cdt") var cdt: Long? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(exchangeId)
        parcel.writeString(status)
        parcel.writeValue(cdt)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StatusHistory> {
        override fun createFromParcel(parcel: Parcel): StatusHistory {
            return StatusHistory(parcel)
        }

        override fun newArray(size: Int): Array<StatusHistory?> {
            return arrayOfNulls(size)
        }
    }
}
