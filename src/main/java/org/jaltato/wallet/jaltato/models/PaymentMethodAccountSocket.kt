/*
 * Describes a user's payment account, decoded by Gson from the JSON keys in its annotations. It
 * nests country and currency flags and a PaymentMethodSocket, and it can be passed through a
 * Parcel. The parcel constructor and writeToParcel walk the same five fields in the same order:
 * country, currency, data, userPaymentMethodId, paymentMethod.
 */
package org.jaltato.wallet.jaltato.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import org.jaltato.wallet.jaltato.payment.models.FlagObj

data class PaymentMethodAccountSocket(
        @Expose
        @SerializedName("country")
        var country: FlagObj? = null,
        @SerializedName("currency")
        @Expose
        var currency: FlagObj? = null,
        @Expose
        @SerializedName("data")
        var data: String? = null,
        @Expose
        @SerializedName("userPaymentMethodId")
        var userPaymentMethodId: Int? = null,
        @Expose
        @SerializedName("paymentMethod")
        var paymentMethod: PaymentMethodSocket? = null


) : Parcelable {


    constructor(parcel: Parcel) : this(
            parcel.readParcelable(FlagObj::class.java.classLoader),
            parcel.readParcelable(FlagObj::class.java.classLoader),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readParcelable(PaymentMethodSocket::class.java.classLoader)) {
    }

    /**
     * A field added here must be written and read at the same position, or every later field reads
     * the wrong bytes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(country, flags)
        parcel.writeParcelable(currency, flags)
        parcel.writeString(data)
        parcel.writeValue(userPaymentMethodId)
        parcel.writeParcelable(paymentMethod, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static field Android looks up to rebuild
     * instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<PaymentMethodAccountSocket> {
        override fun createFromParcel(parcel: Parcel): PaymentMethodAccountSocket {
            return PaymentMethodAccountSocket(parcel)
        }

        override fun newArray(size: Int): Array<PaymentMethodAccountSocket?> {
            return arrayOfNulls(size)
        }
    }
}
