/*
 * Gson model that holds one quoted amount as a string and is also Parcelable. writeToParcel writes
 * an int marker and then actualQuote, and createFromParcel reads them back in that order into a
 * new instance.
 */
package org.jaltato.wallet.modules.swap.unizen.network.models.cross

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AmountInfo() : Parcelable {

    @Expose
    @SerializedName("actualQuote")
    var actualQuote: String? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The leading int carries no data and is read and thrown away on the other side, so both
        // sides must keep it.
        parcel.writeInt(1)
        parcel.writeString(actualQuote)
    }

    companion object CREATOR : Parcelable.Creator<AmountInfo> {
        override fun createFromParcel(parcel: Parcel): AmountInfo {
            // Consumes exactly the int and the string that writeToParcel writes, keeping the parcel
            // position in step for later reads.
            parcel.readInt()
            val info = AmountInfo()
            info.actualQuote = parcel.readString()
            return info
        }

        override fun newArray(size: Int): Array<AmountInfo?> {
            return arrayOfNulls(size)
        }
    }
}
