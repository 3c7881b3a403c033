/*
 * Gson model for a swap input: account, receiver, native value, trade type and a nested
 * TransactionData, with every property null until set or parsed.
 */
package org.jaltato.wallet.modules.swap.unizen.network.models.single

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InputSwapSingle() : Parcelable {
    @Expose
    @SerializedName("account")
    var account: String? = null

    @Expose
    @SerializedName("nativeValue")
    var nativeValue: String? = null

    @Expose
    @SerializedName("receiver")
    var receiver: String? = null

    @Expose
    @SerializedName("tradeType")
    var tradeType: Int? = null

    @Expose
    @SerializedName("transactionData")
    var transactionData: TransactionData? = null

    override fun describeContents(): Int {
        return 0
    }

    // Only a marker is parcelled; field values are not written.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<InputSwapSingle> {
        override fun createFromParcel(parcel: Parcel): InputSwapSingle {
            parcel.readInt()
            return InputSwapSingle()
        }

        override fun newArray(size: Int): Array<InputSwapSingle?> {
            return arrayOfNulls(size)
        }
    }
}
