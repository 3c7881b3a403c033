/*
 * Describes one payment method with its id, name and field list; Gson decodes it and Parcels carry
 * it. name() turns two known server names into translated labels. The parcel code writes the id,
 * the name and then the fields, and it reads them back in that order.
 */
package org.jaltato.wallet.jaltato.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator

data class PaymentMethodSocket(
        @Expose
        @SerializedName("paymentMethodId")
        var paymentMethodId: Int? = null,

        @SerializedName("name")
        @Expose
        var name: String? = null,
        @Expose
        @SerializedName("fields")
        var fields: List<FieldSocket>? = null
) : Parcelable {
    /**
     * WIRE_TRANSFER gives the bank_transfer text and BANK_TRANSFER gives the
     * internal_bank_transfer text; any other value, null included, comes back unchanged.
     */
    fun name(): String? {
        return when (name) {
            "WIRE_TRANSFER" -> Translator.getString(R.string.bank_transfer)
            "BANK_TRANSFER" -> Translator.getString(R.string.internal_bank_transfer)
            else -> name
        }
    }

    constructor(parcel: Parcel) : this(
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.createTypedArrayList(FieldSocket.CREATOR)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(paymentMethodId)
        parcel.writeString(name)
        // writeTypedList records a null list as a marker, so createTypedArrayList in the
        // constructor returns null for it.
        parcel.writeTypedList(fields)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentMethodSocket> {
        override fun createFromParcel(parcel: Parcel): PaymentMethodSocket {
            return PaymentMethodSocket(parcel)
        }

        override fun newArray(size: Int): Array<PaymentMethodSocket?> {
            return arrayOfNulls(size)
        }
    }
}
