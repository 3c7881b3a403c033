/*
 * Exchange record that Gson fills from JSON and that Android can pass between components as a
 * Parcelable. It carries nested coins, payment methods, a coin pair, status history and safes. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them, so adding or
 * moving a field means changing both in step. Nested Parcelable fields go through their own
 * writeToParcel, and BigDecimal amounts travel as their toString text.
 */
package org.jaltato.wallet.jaltato.exchanger.tab.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

import org.jaltato.wallet.jaltato.models.SafeObj
import org.jaltato.wallet.jaltato.models.exchanger.CoinPair
import org.jaltato.wallet.jaltato.models.exchanger.StatusHistory
import org.jaltato.wallet.jaltato.payment.models.PaymentMethodObj

class SocketExchangesObj() : Parcelable {

    @Expose
    @SerializedName("isConfirmed")
    var isConfirmed: Boolean? = null

    /**
     * Defaults to zero; Gson builds the object through the no-arg constructor, so the zero remains
     * when the key is absent from the JSON.
     */
    @Expose
    @SerializedName("exchangerConfirmedAmount")
    var exchangerConfirmedAmount : BigDecimal = BigDecimal.ZERO

    @Expose
    @SerializedName("id")
    var id: String? = null

    @Expose
    @SerializedName("clientWalletAddress")
    var clientWalletAddress: String? = null

    @Expose
    @SerializedName("clientTransactionHash")
    var clientTransactionHash: String? = null

    @Expose
    @SerializedName("exchangerWalletAddressInNetwork2")
    var exchangerWalletAddressInNetwork2: String? = null

    @Expose
    @SerializedName("from")
    var from: CoinObj? = null

    @Expose
    @SerializedName("to")
    var to: CoinObj? = null

    @Expose
    @SerializedName("amount1")
    var amount1: BigDecimal? = null

    @Expose
    @SerializedName("amount2")
    var amount2: BigDecimal? = null

    @Expose
    @SerializedName("priceAdjustment")
    var priceAdjustment: BigDecimal? = null

    @Expose
    @SerializedName("transactionFee")
    var transactionFee: BigDecimal? = null

    @Expose
    @SerializedName("status")
    var status: String? = null

    @Expose
    @SerializedName("exchangerSettingId")
    var exchangerSettingId: Long? = null

    @Expose
    @SerializedName("exchangerPaymentMethod")
    var exchangerPaymentMethod: PaymentMethodObj? = null

    @Expose
    @SerializedName("clientPaymentMethod")
    var clientPaymentMethod: PaymentMethodObj? = null

    @Expose
    @SerializedName("coinPair")
    var coinPair: CoinPair? = null

    @Expose
    @SerializedName("statusHistory")
    var statusHistory: List<StatusHistory>? = null

    var isApproved = false

    @Expose
    @SerializedName("sessionId")
    var sessionId: String? = null

    /**
     * Non-null with a zero default, and sent with writeInt/readInt, so no null marker is needed.
     */
    @Expose
    @SerializedName("unread")
    var unread: Int = 0


    @Expose
    @SerializedName("clientParams")
    var clientParams: String? = null


    @Expose
    @SerializedName("exchangerParams")
    var exchangerParams: String? = null

    @Expose
    @SerializedName("cdt")
    var cdt: Long? = null

    @Expose
    @SerializedName("timeToRefund")
    var timeToRefund: Long? = null

    @Expose
    @SerializedName("clientSafe")
    var clientSafe: SafeObj? = null

    @Expose
    @SerializedName("exchangerSafe")
    var exchangerSafe: SafeObj? = null

    constructor(parcel: Parcel) : this() {
        // Parses the text written by writeToParcel back into a BigDecimal; a null string falls
        // back to zero.
        exchangerConfirmedAmount = parcel.readString()?.let { BigDecimal(it) } ?: BigDecimal.ZERO
        id = parcel.readString()
        clientWalletAddress = parcel.readString()
        clientTransactionHash = parcel.readString()
        exchangerWalletAddressInNetwork2 = parcel.readString()
        // The written value may be null, and then from stays null; the class loader must be able
        // to see CoinObj.
        from = parcel.readParcelable(CoinObj::class.java.classLoader)
        to = parcel.readParcelable(CoinObj::class.java.classLoader)
        // A null amount is written as a null string and read back as zero, not null. For example,
        // a null transactionFee comes back as BigDecimal.ZERO. The same holds for the next three
        // amounts.
        amount1 = parcel.readString()?.let { BigDecimal(it) } ?: BigDecimal.ZERO
        amount2 = parcel.readString()?.let { BigDecimal(it) } ?: BigDecimal.ZERO
        priceAdjustment = parcel.readString()?.let { BigDecimal(it) } ?: BigDecimal.ZERO
        transactionFee = parcel.readString()?.let { BigDecimal(it) } ?: BigDecimal.ZERO
        status = parcel.readString()
        // writeValue/readValue keeps a null id null; the safe cast gives null if the stored value
        // is not a Long.
        exchangerSettingId = parcel.readValue(Long::class.java.classLoader) as? Long
        exchangerPaymentMethod = parcel.readParcelable(PaymentMethodObj::class.java.classLoader)
        clientPaymentMethod = parcel.readParcelable(PaymentMethodObj::class.java.classLoader)
        coinPair = parcel.readParcelable(CoinPair::class.java.classLoader)
        // Rebuilds each element through StatusHistory's creator and pairs with writeTypedList; a
        // list written as null is read back as null.
        statusHistory = parcel.createTypedArrayList(StatusHistory)
        sessionId = parcel.readString()
        unread = parcel.readInt()
        clientParams = parcel.readString()
        exchangerParams = parcel.readString()
        cdt = parcel.readValue(Long::class.java.classLoader) as? Long
        timeToRefund = parcel.readValue(Long::class.java.classLoader) as? Long
        clientSafe = parcel.readParcelable(SafeObj::class.java.classLoader)
        exchangerSafe = parcel.readParcelable(SafeObj::class.java.classLoader)
        // Read last although it is declared first: the read order has to match writeToParcel, and
        // the declaration order does not matter.
        isConfirmed = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // toString keeps the scale, so BigDecimal(text) on the reading side gives the same value;
        // for example, 1.50 stays 1.50.
        parcel.writeString(exchangerConfirmedAmount.toString())
        parcel.writeString(id)
        parcel.writeString(clientWalletAddress)
        parcel.writeString(clientTransactionHash)
        parcel.writeString(exchangerWalletAddressInNetwork2)
        parcel.writeParcelable(from, flags)
        parcel.writeParcelable(to, flags)
        // The safe call writes null for a missing amount, which the Parcel constructor turns into
        // zero.
        parcel.writeString(amount1?.toString())
        parcel.writeString(amount2?.toString())
        parcel.writeString(priceAdjustment?.toString())
        parcel.writeString(transactionFee?.toString())
        parcel.writeString(status)
        parcel.writeValue(exchangerSettingId)
        parcel.writeParcelable(exchangerPaymentMethod, flags)
        parcel.writeParcelable(clientPaymentMethod, flags)
        parcel.writeParcelable(coinPair, flags)
        // Each StatusHistory is written through its own writeToParcel; a null list is written as a
        // null marker.
        parcel.writeTypedList(statusHistory)
        parcel.writeString(sessionId)
        parcel.writeInt(unread)
        parcel.writeString(clientParams)
        parcel.writeString(exchangerParams)
        parcel.writeValue(cdt)
        parcel.writeValue(timeToRefund)
        parcel.writeParcelable(clientSafe, flags)
        parcel.writeParcelable(exchangerSafe, flags)
        // Written last to match the final read in the Parcel constructor.
        parcel.writeValue(isConfirmed)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR to rebuild instances, for example from an Intent extra or a
     * nested readParcelable.
     */
    companion object CREATOR : Parcelable.Creator<SocketExchangesObj> {
        override fun createFromParcel(parcel: Parcel): SocketExchangesObj {
            return SocketExchangesObj(parcel)
        }

        override fun newArray(size: Int): Array<SocketExchangesObj?> {
            return arrayOfNulls(size)
        }
    }
}
