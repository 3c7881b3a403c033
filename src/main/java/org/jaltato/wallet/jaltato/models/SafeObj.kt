/*
 * Gson-mapped record of a transaction output (hash, address, amount, vout) made Parcelable; the
 * parcel constructor must read the values in the order writeToParcel writes them.
 */
package org.jaltato.wallet.jaltato.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

data class SafeObj(

        @Expose
        @SerializedName("transactionHash")
        val transactionHash: String,

        @Expose
        @SerializedName("address")
        val address: String,

        @Expose
        @SerializedName("amount")
        val amount: BigDecimal?,

        @Expose
        @SerializedName("vout")
        val vout: Int?
) : Parcelable {
    /**
     * orEmpty turns a null string read into "" so the non-null hash and address always get a
     * value. A null amount comes back as BigDecimal.ZERO, so a round trip does not keep a null
     * amount.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString().orEmpty(),
            parcel.readString().orEmpty(),
            parcel.readString()?.toBigDecimal() ?: BigDecimal.ZERO,
            parcel.readValue(Int::class.java.classLoader) as? Int) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(transactionHash)
        parcel.writeString(address)
        // The amount is sent as its string form, which BigDecimal parses back with the same value
        // and scale.
        parcel.writeString(amount?.toString())
        // writeValue records the value's type, so a null vout is read back as null.
        parcel.writeValue(vout)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SafeObj> {
        override fun createFromParcel(parcel: Parcel): SafeObj {
            return SafeObj(parcel)
        }

        override fun newArray(size: Int): Array<SafeObj?> {
            return arrayOfNulls(size)
        }
    }

}
