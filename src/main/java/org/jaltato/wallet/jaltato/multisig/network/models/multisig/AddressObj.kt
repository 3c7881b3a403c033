/*
 * Models an address record that Gson fills from JSON and that can also be written to and read from
 * an Android Parcel. Only the annotated fields carry @Expose and @SerializedName. The balance,
 * diff and exchangeValue fields have neither annotation, so a Gson instance built to require
 * @Expose leaves them at their initial values. writeToParcel and the Parcel constructor must
 * handle the same fields in the same order, because Parcel values are read by position and not by
 * key. CREATOR builds instances through the Parcel constructor.
 */
package org.jaltato.wallet.jaltato.multisig.network.models.multisig

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.jaltato.wallet.modules.balance.DeemedValue
import java.math.BigDecimal

class AddressObj() : Parcelable {
    @Expose
    @SerializedName("id")
    var id: String? = null

    @Expose
    @SerializedName("address")
    var address: String? = null

    @Expose
    @SerializedName("cdt")
    var cdt: String? = null

    @Expose
    @SerializedName("out")
    var out: Int? = null

    @Expose
    @SerializedName("added")
    var added: Int? = null

    @Expose
    @SerializedName("of")
    var of: Int? = null

    @Expose
    @SerializedName("pubkeys")
    var pubkeys: List<String>? = null

    @Expose
    @SerializedName("network")
    var network: Network? = null

    /**
     * Starts at zero and is never null. It travels through a Parcel as its decimal string, and
     * BigDecimal(String) restores both value and scale; for example, 1.50 comes back as 1.50 and
     * 1E+3 comes back as 1E+3.
     */
    var balance: BigDecimal = BigDecimal.ZERO
    var diff: BigDecimal = BigDecimal.ZERO

    var exchangeValue: DeemedValue<String>? = null

    /**
     * Reads the fields in exactly the order writeToParcel writes them. If one side changes without
     * the other, every later field is read from the wrong position.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        address = parcel.readString()
        cdt = parcel.readString()
        // writeValue records a null Int as null, and readValue with as? Int turns it back into
        // null instead of 0.
        out = parcel.readValue(Int::class.java.classLoader) as? Int
        added = parcel.readValue(Int::class.java.classLoader) as? Int
        of = parcel.readValue(Int::class.java.classLoader) as? Int
        pubkeys = parcel.createStringArrayList()
        network = parcel.readParcelable(Network::class.java.classLoader)
        // balance and diff are written from non-null BigDecimals, so the string handed to the
        // BigDecimal constructor here is always present.
        balance = BigDecimal(parcel.readString())
        diff = BigDecimal(parcel.readString())
        exchangeValue = parcel.readParcelable(DeemedValue::class.java.classLoader)

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(address)
        parcel.writeString(cdt)
        parcel.writeValue(out)
        parcel.writeValue(added)
        parcel.writeValue(of)
        parcel.writeStringList(pubkeys)
        parcel.writeParcelable(network, flags)
        parcel.writeString(balance.toString())
        parcel.writeString(diff.toString())
        parcel.writeParcelable(exchangeValue, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AddressObj> {
        override fun createFromParcel(parcel: Parcel): AddressObj {
            return AddressObj(parcel)
        }

        override fun newArray(size: Int): Array<AddressObj?> {
            return arrayOfNulls(size)
        }
    }


}
