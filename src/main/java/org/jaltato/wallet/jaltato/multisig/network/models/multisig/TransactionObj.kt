/*
 * Represents a multisig transaction record that Gson fills from JSON and that can be passed
 * through an Android Parcel. The Gson side maps every annotated field, including the nested
 * TransactionStatus, TXSkeleton, Network and SignStatus objects. The Parcel side writes and reads
 * only a subset of those fields, in one fixed order shared by writeToParcel and the Parcel
 * constructor. A parcel round trip therefore keeps identifiers, hashes, the destination, the
 * network and both counts. The remaining fields come back at their initial values.
 */
package org.jaltato.wallet.jaltato.multisig.network.models.multisig

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.jaltato.wallet.jaltato.multisig.network.models.blockcypher.TXSkeleton
import java.math.BigDecimal

class TransactionObj() : Parcelable {
    @Expose
    @SerializedName("addressId")
    var addressId: String? = null

    @Expose
    @SerializedName("cdt")
    var cdt: String? = null

    @Expose
    @SerializedName("status")
    var status: TransactionStatus? = null

    @Expose
    @SerializedName("errorMessage")
    var errorMessage: String? = null

    @Expose
    @SerializedName("hex")
    var hex: String? = null

    @Expose
    @SerializedName("id")
    var id: String? = null

    @Expose
    @SerializedName("txHash")
    var txHash: String? = null

    @Expose
    @SerializedName("sigHashes")
    var sigHashes: List<String>? = null

    @Expose
    @SerializedName("toAddress")
    var toAddress: String? = null

    @Expose
    @SerializedName("network")
    var network: Network? = null

    @Expose
    @SerializedName("amount")
    var amount: BigDecimal? = null

    /**
     * Starts at 0 rather than null. Gson builds this class through its no-argument constructor, so
     * JSON without signedCount leaves it at 0.
     */
    @Expose
    @SerializedName("signedCount")
    var signedCount: Int? = 0

    @Expose
    @SerializedName("toSignCount")
    var toSignCount: Int? = null

    @Expose
    @SerializedName("fee")
    var fee: BigDecimal? = null

    @Expose
    @SerializedName("txSkeleton")
    var txSkeleton: TXSkeleton? = null

    @Expose
    @SerializedName("signStatus")
    var signStatus: SignStatus? = null

    /**
     * Mirrors the write order of writeToParcel. status, amount, fee, txSkeleton and signStatus are
     * neither written nor read, so they stay null on the new instance.
     */
    constructor(parcel: Parcel) : this() {
        addressId = parcel.readString()
        cdt = parcel.readString()
        errorMessage = parcel.readString()
        hex = parcel.readString()
        id = parcel.readString()
        txHash = parcel.readString()
        sigHashes = parcel.createStringArrayList()
        toAddress = parcel.readString()
        network = parcel.readParcelable(Network::class.java.classLoader)
        // as? Int returns null for a written null, so toSignCount can come back null, while
        // signedCount written as 0 comes back as 0.
        signedCount = parcel.readValue(Int::class.java.classLoader) as? Int
        toSignCount = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    /**
     * Writes eleven values. Any field added here needs a matching read at the same position in the
     * Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(addressId)
        parcel.writeString(cdt)
        parcel.writeString(errorMessage)
        parcel.writeString(hex)
        parcel.writeString(id)
        parcel.writeString(txHash)
        parcel.writeStringList(sigHashes)
        parcel.writeString(toAddress)
        parcel.writeParcelable(network, flags)
        parcel.writeValue(signedCount)
        parcel.writeValue(toSignCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TransactionObj> {
        override fun createFromParcel(parcel: Parcel): TransactionObj {
            return TransactionObj(parcel)
        }

        override fun newArray(size: Int): Array<TransactionObj?> {
            return arrayOfNulls(size)
        }
    }

}
