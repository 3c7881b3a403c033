/*
 * Represents a status as a value string plus a description, mapped by Gson and passed between
 * Android components as a Parcelable. Nested enums group status names into sets. The parcel
 * constructor reads value, then description, matching writeToParcel.
 */
package org.jaltato.wallet.jaltato.models.exchanger

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Status() : Parcelable {
    constructor(parcel: Parcel) : this() {
        value = parcel.readString()
        description = parcel.readString()
    }

    @Expose
    @SerializedName("value") var value: String? = null
    @Expose
    @SerializedName("description") var description: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
        parcel.writeString(description)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Lists twelve status names. Every enum below uses only names from this list.
     */
    enum class All {
        WAIT_EXCHANGER_VERIFY,
        NEW,
        CLIENT_TRANSACTION_VERIFY,
        CLIENT_TRANSACTION_FAILED,
        WAIT_EXCHANGER_TRANSFER,
        EXCHANGER_TRANSACTION_VERIFY,
        EXCHANGER_TRANSACTION_FAILED,
        VERIFIED,
        COMPLETED,
        CANCELED,
        EXPIRED,
        DISPUTE
    }

    /**
     * Contains every All name except COMPLETED, CANCELED and EXPIRED.
     */
    enum class Active {
        WAIT_EXCHANGER_VERIFY,
        NEW,
        CLIENT_TRANSACTION_VERIFY,
        CLIENT_TRANSACTION_FAILED,
        WAIT_EXCHANGER_TRANSFER,
        EXCHANGER_TRANSACTION_VERIFY,
        EXCHANGER_TRANSACTION_FAILED,
        VERIFIED,
        DISPUTE
    }

    enum class Unpaid {
        WAIT_EXCHANGER_VERIFY,
        NEW
    }

    enum class Processing {
        CLIENT_TRANSACTION_VERIFY,
        WAIT_EXCHANGER_TRANSFER,
        EXCHANGER_TRANSACTION_VERIFY,
        VERIFIED
    }

    /**
     * Shares CANCELED with History, and shares DISPUTE with both Active and History, so one status
     * name can fall into more than one group.
     */
    enum class Dispute {
        CLIENT_TRANSACTION_FAILED,
        EXCHANGER_TRANSACTION_FAILED,
        CANCELED,
        DISPUTE
    }

    /**
     * COMPLETED and EXPIRED appear only here and in All, never in Active.
     */
    enum class History {
        COMPLETED,
        CANCELED,
        EXPIRED,
        DISPUTE
    }

    companion object CREATOR : Parcelable.Creator<Status> {
        override fun createFromParcel(parcel: Parcel): Status {
            return Status(parcel)
        }

        override fun newArray(size: Int): Array<Status?> {
            return arrayOfNulls(size)
        }
    }
}
