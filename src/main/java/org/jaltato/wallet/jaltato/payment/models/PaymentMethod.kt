/*
 * Holds a payment method that Gson fills from the JSON keys paymentMethodId, name and fields, and
 * lets it pass between Android components as a Parcelable. The Parcel constructor must read values
 * in the same order that writeToParcel writes them: id, name, then the typed fields list.
 */
package org.jaltato.wallet.jaltato.payment.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator

data class PaymentMethod(
        @SerializedName("paymentMethodId")
        @Expose
        var paymentMethodId: Int? = null,
        @SerializedName("name")
        @Expose
        var name: String? = null,
        @SerializedName("fields")
        @Expose
        var fields: List<Field>? = null)
    : Parcelable {

    /**
     * Reads the id with readValue so that a null id survives the round trip, matching writeValue
     * in writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.createTypedArrayList(Field.CREATOR)) {
    }


    /**
     * Turns two server codes into translated labels and returns any other name unchanged. For
     * example, "WIRE_TRANSFER" gives the bank_transfer string, and a null name gives null.
     */
    fun name(): String? =
        when(name){
            "WIRE_TRANSFER" -> Translator.getString(R.string.bank_transfer)
            "BANK_TRANSFER" -> Translator.getString(R.string.internal_bank_transfer)
            else -> name
        }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(paymentMethodId)
        dest.writeString(name)
        dest.writeTypedList(fields)
    }

    companion object CREATOR : Parcelable.Creator<PaymentMethod> {
        override fun createFromParcel(source: Parcel): PaymentMethod {
            return PaymentMethod(source)
        }

        override fun newArray(size: Int): Array<PaymentMethod?> {
            return arrayOfNulls(size)
        }
    }
}
