/*
 * Describes an exchange returned by the server: two amounts, the fee, the client and exchange
 * wallet addresses, and the ids. Gson fills these through their @SerializedName keys. toValue has
 * no @SerializedName or @Expose, and setToValue assigns it. The class is Parcelable so it can move
 * between Android components, and the Parcel constructor must read values in exactly the order
 * writeToParcel writes them.
 */
package org.jaltato.wallet.jaltato.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

class ExchangeCreatedObj : Parcelable {
    @SerializedName("amount2")
    @Expose
    var amount2: BigDecimal? = null

    @SerializedName("amount1")
    @Expose
    var amount1: BigDecimal? = null

    @SerializedName("clientId")
    @Expose
    var clientId: Int? = null

    @SerializedName("clientWalletAddress")
    @Expose
    var clientWalletAddress: String? = null

    @SerializedName("fee")
    @Expose
    var fee: Double? = null

    @SerializedName("exchangerSettingsId")
    @Expose
    var exchangerSettingsId: Int? = null

    @SerializedName("exchangeWalletAddress")
    @Expose
    var exchangeWalletAddress: String? = null

    @SerializedName("id")
    @Expose
    var id: String? = null

    var toValue: Double? = null

    constructor()

    constructor(parcel: Parcel) {
        // writeValue stores a BigDecimal as a Serializable, and readValue returns it as that
        // object. The as? cast yields null if anything else is found.
        amount1 = parcel.readValue(Double::class.java.classLoader) as? BigDecimal
        clientId = parcel.readValue(Int::class.java.classLoader) as? Int
        clientWalletAddress = parcel.readString()
        fee = parcel.readValue(Double::class.java.classLoader) as? Double
        exchangerSettingsId = parcel.readValue(Int::class.java.classLoader) as? Int
        exchangeWalletAddress = parcel.readString()
        id = parcel.readString()
        toValue = parcel.readValue(Double::class.java.classLoader) as? Double
    }

    /**
     * Takes a non-null Double, while the property itself stays nullable.
     */
    fun setToValue(to: Double) {
        toValue = to
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(amount1)
        parcel.writeValue(clientId)
        parcel.writeString(clientWalletAddress)
        parcel.writeValue(fee)
        parcel.writeValue(exchangerSettingsId)
        parcel.writeString(exchangeWalletAddress)
        parcel.writeString(id)
        // Written last, so the Parcel constructor must read it last.
        parcel.writeValue(toValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExchangeCreatedObj> {
        override fun createFromParcel(parcel: Parcel): ExchangeCreatedObj {
            return ExchangeCreatedObj(parcel)
        }

        override fun newArray(size: Int): Array<ExchangeCreatedObj?> {
            return arrayOfNulls(size)
        }
    }
}
