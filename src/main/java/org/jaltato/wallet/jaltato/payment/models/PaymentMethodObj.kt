/*
 * Holds a user's saved payment method as Gson parses it: country and currency flags, the account
 * details as a JSON string, the method itself and an optional balance. It travels between Android
 * components as a Parcelable, so writeToParcel and the Parcel constructor must keep the same field
 * order. shortNumber parses the data string and chooses a masking helper by the first account key
 * it finds, so that a label shows only part of the number.
 */
package org.jaltato.wallet.jaltato.payment.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class PaymentMethodObj(
    @SerializedName("country")
    @Expose
    var country: FlagObj? = null,
    @SerializedName("currency")
    @Expose
    var currency: FlagObj? = null,
    @SerializedName("data")
    @Expose
    var data: String? = null,
    @SerializedName("userPaymentMethodId")
    @Expose
    var userPaymentMethodId: Int? = null,
    @SerializedName("paymentMethod")
    @Expose
    var paymentMethod: PaymentMethod? = null,
    @SerializedName("balance")
    @Expose
    var balance:BigDecimal? = null,
    @SerializedName("balanceIsRequired")
    @Expose
    var balanceIsRequired:Boolean = false,
) : Parcelable {
    /**
     * A null balance is written as a null string and read back here as BigDecimal.ZERO, so after a
     * round trip the balance is zero, not null. The boolean travels as a single byte.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable<FlagObj>(FlagObj::class.java.classLoader),
        parcel.readParcelable<FlagObj>(FlagObj::class.java.classLoader),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readParcelable<PaymentMethod>(PaymentMethod::class.java.classLoader),
        parcel.readString().let { if (it != null) BigDecimal(it) else BigDecimal.ZERO },
        parcel.readByte() !=0.toByte()) {
    }

    override fun describeContents() = 0

    /**
     * For example, "1234567812345678" becomes "**** 5678". Input of four characters or fewer keeps
     * all of them.
     */
    private fun shortNumberCard(number: String): String {
        return "**** " + number.takeLast(4)
    }

    /**
     * For example, "+15551234567" becomes "+ ***-67".
     */
    private fun shortNumberPhone(number: String): String {
        return "+ ***-" + number.takeLast(2)
    }

    /**
     * Keeps the first four characters, the four characters before the last one, and the last one.
     * For example, "DE89370400440532013000" becomes "DE89 ***1300 0". Input shorter than four
     * characters makes substring throw.
     */
    private fun shortNumberIban(number: String): String {
        val countryCode = number.substring(0, number.length - 1)
        val iban = number.last()
        return number.substring(0, 4) + " ***" + countryCode.takeLast(4) + " " + iban
    }

    // Masked account number taken from the JSON in data, for display
    fun shortNumber(): String {
        val g = Gson()
        // Null data is parsed as an empty object, which falls through to the else branch and
        // returns "".
        val value = data ?: "{}"
        // Gson reads JSON numbers in an untyped Map as doubles, so a numeric value's toString
        // would include a decimal part.
        val json = g.fromJson(value, Map::class.java)
        // Keys are checked in this order, so data holding both CARD_NUMBER and IBAN gets the card
        // mask.
        return when {
            json.containsKey("CARD_NUMBER") -> shortNumberCard(json["CARD_NUMBER"].toString())
            json.containsKey("IBAN_OR_CARD_NUMBER") -> {
                val account = json["IBAN_OR_CARD_NUMBER"].toString()
                // A value longer than 16 characters gets the IBAN mask. A 16-digit card number
                // still gets the card mask.
                if (account.length > 16) {
                    shortNumberIban(account)
                } else {
                    shortNumberCard(account)
                }
            }
            json.containsKey("IBAN") -> shortNumberIban(json["IBAN"].toString())
            json.containsKey("BAN") -> shortNumberCard(json["BAN"].toString())
            json.containsKey("PHONE") -> shortNumberPhone(json["PHONE"].toString())
            else -> return ""
        }
    }


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(country, flags)
        dest.writeParcelable(currency, flags)
        dest.writeString(data)
        dest.writeValue(userPaymentMethodId)
        dest.writeParcelable(paymentMethod, flags)
        dest.writeString(balance?.toString())
        dest.writeByte(if (balanceIsRequired) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<PaymentMethodObj> {
        override fun createFromParcel(parcel: Parcel): PaymentMethodObj {
            return PaymentMethodObj(parcel)
        }

        override fun newArray(size: Int): Array<PaymentMethodObj?> {
            return arrayOfNulls(size)
        }
    }
}
