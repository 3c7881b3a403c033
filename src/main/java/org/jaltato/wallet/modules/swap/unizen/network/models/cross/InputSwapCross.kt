/*
 * Gson model that holds an account string, a native value string and a nested TransactionData
 * object. Its parcel form is a single int, which createFromParcel reads before it returns a new
 * instance.
 */
package org.jaltato.wallet.modules.swap.unizen.network.models.cross

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InputSwapCross() : Parcelable {

    @Expose
    @SerializedName("account")
    var account: String? = null

    @Expose
    @SerializedName("nativeValue")
    var nativeValue: String? = null

    /**
     * Gson fills this nested object from the "transactionData" JSON key and leaves it null when
     * the key is missing or null.
     */
    @Expose
    @SerializedName("transactionData")
    var transactionData: TransactionData? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<InputSwapCross> {
        override fun createFromParcel(parcel: Parcel): InputSwapCross {
            parcel.readInt()
            return InputSwapCross()
        }

        override fun newArray(size: Int): Array<InputSwapCross?> {
            return arrayOfNulls(size)
        }
    }
}
