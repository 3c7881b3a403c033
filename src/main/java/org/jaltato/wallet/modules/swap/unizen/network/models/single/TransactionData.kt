/*
 * Gson-mapped container pairing a list of Call entries with an Info object, both null when their
 * keys are missing. It implements Parcelable so it can be passed through an Android Parcel.
 */
package org.jaltato.wallet.modules.swap.unizen.network.models.single

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TransactionData : Parcelable {
    @SerializedName("call")
    @Expose
    var call: List<Call>? = null

    @SerializedName("info")
    @Expose
    var info: Info? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TransactionData> {
        override fun createFromParcel(parcel: Parcel): TransactionData {
            // Reads back the one int that writeToParcel writes so the parcel position stays in
            // step.
            parcel.readInt()
            return TransactionData()
        }

        override fun newArray(size: Int): Array<TransactionData?> {
            return arrayOfNulls(size)
        }
    }


}
