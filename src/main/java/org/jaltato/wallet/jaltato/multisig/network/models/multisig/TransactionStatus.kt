/*
 * Pairs a status value with a text description. Gson fills both fields from JSON, but the Parcel
 * methods write and read only description. After a parcel round trip, description is restored and
 * value is null. CREATOR rebuilds instances through the Parcel constructor.
 */
package org.jaltato.wallet.jaltato.multisig.network.models.multisig

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TransactionStatus() : Parcelable {

    /**
     * value: Transaction status
    SEND PENDING ERROR EXPIRED
     */
    @Expose
    @SerializedName("value")
    var value: Status? = null

    /**
     * description: Transaction status description
     */
    @Expose
    @SerializedName("description")
    var description: String? = null

    /**
     * Restores only description. value is never written, so it keeps its initial null.
     */
    constructor(parcel: Parcel) : this() {
        description = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Gson matches JSON strings to these constant names exactly. A string that matches no constant
     * leaves value null.
     */
    enum class Status {
        SEND,
        PENDING,
        ERROR,
        EXPIRED
    }

    companion object CREATOR : Parcelable.Creator<TransactionStatus> {
        override fun createFromParcel(parcel: Parcel): TransactionStatus {
            return TransactionStatus(parcel)
        }

        override fun newArray(size: Int): Array<TransactionStatus?> {
            return arrayOfNulls(size)
        }
    }

}
