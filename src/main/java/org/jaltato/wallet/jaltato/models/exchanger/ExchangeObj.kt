/*
 * ExchangeObj holds one exchange deal between a client and an exchanger: amounts, prices,
 * addresses, transaction hashes, statuses, ratings and session data. Gson fills it from JSON keys
 * named by the @SerializedName annotations, and Android passes it between components as a
 * Parcelable. The Parcel constructor reads fields in exactly the order writeToParcel writes them,
 * so any field added to or moved in one must change the same way in the other; the order of the
 * property declarations has no effect on this. Two computed properties turn the fractional risk
 * scores into localized percent labels.
 */
package org.jaltato.wallet.jaltato.models.exchanger

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.models.SafeObj
import org.jaltato.wallet.jaltato.models.Statistic
import org.jaltato.wallet.jaltato.payment.models.PaymentMethodObj

/**
 * The no-argument primary constructor leaves every property at its default. The Parcel constructor
 * calls it first and then overwrites every property from the parcel.
 */
@Suppress("unused")
class ExchangeObj() : Parcelable {
    /**
     * The monetary and price fields are nullable BigDecimal, so an absent value stays null rather
     * than becoming zero. They are parceled last, through writeValue and readValue.
     */
    @SerializedName("amount1")
    @Expose
    var amount1: BigDecimal? = null

    @SerializedName("amount2")
    @Expose
    var amount2: BigDecimal? = null

    @SerializedName("clientSentAmount")
    @Expose
    var clientSentAmount: BigDecimal? = null

    @SerializedName("clientSlippage")
    @Expose
    var clientSlippage: BigDecimal? = null

    @SerializedName("exchangerConfirmedAmount")
    @Expose
    var exchangerConfirmedAmount: BigDecimal? = null

    @SerializedName("exchangerSentAmount")
    @Expose
    var exchangerSentAmount: BigDecimal? = null

    @SerializedName("priceAdjustment")
    @Expose
    var priceAdjustment: BigDecimal? = null

    @SerializedName("priceCoin1InCoin2")
    @Expose
    var priceCoin1InCoin2: BigDecimal? = null

    @SerializedName("priceCoin2InCoin1")
    @Expose
    var priceCoin2InCoin1: BigDecimal? = null

    @SerializedName("transactionFee")
    @Expose
    var transactionFee: BigDecimal? = null

    /**
     * id is the only non-null String here. The Parcel constructor asserts this with !! when
     * reading it back, so the round trip only works while id is never set to null.
     */
    @SerializedName("id")
    @Expose
    var id: String = ""

    @SerializedName("isExchanger")
    @Expose
    var isExchanger: Boolean? = null

    @SerializedName("clientTransactionRiskScore")
    @Expose
    var clientTransactionRiskScore: Double? = null

    @SerializedName("clientSentFromAddressRiskScore")
    @Expose
    var clientSentFromAddressRiskScore: Double? = null

    @SerializedName("statistic")
    @Expose
    var statistic: Statistic? = null

    @SerializedName("clientSentFromAddress")
    @Expose
    var clientSentFromAddress: String? = null

    @SerializedName("cdt")
    @Expose
    var cdt: Long? = null

    @SerializedName("clientBlockChain")
    @Expose
    var clientBlockChain: String? = null

    @SerializedName("clientId")
    @Expose
    var clientId: Int? = null

    @SerializedName("coinPair")
    @Expose
    var coinPair: CoinPair? = null

    @SerializedName("clientPaymentMethod")
    @Expose
    var clientPaymentMethod: PaymentMethodObj? = null

    @SerializedName("clientTransactionHash")
    @Expose
    var clientTransactionHash: String? = null

    @SerializedName("clientTransactionStatus")
    @Expose
    var clientTransactionStatus: String? = null

    @SerializedName("clientWalletAddress")
    @Expose
    var clientWalletAddress: String? = null

    @SerializedName("exchangerBlockChain")
    @Expose
    var exchangerBlockChain: String? = null

    @SerializedName("exchangerId")
    @Expose
    var exchangerId: Int? = null

    @SerializedName("exchangerPaymentMethod")
    @Expose
    var exchangerPaymentMethod: PaymentMethodObj? = null

    @SerializedName("exchangerName")
    @Expose
    var exchangerName: String? = null

    @SerializedName("exchangerRating")
    @Expose
    var exchangerRating: ExchangeRatingObj? = null

    @SerializedName("clientRating")
    @Expose
    var clientRating: ExchangeRatingObj? = null

    @SerializedName("exchangerSettings")
    @Expose
    var exchangerSettingsObj: ExchangerSettingObj? = null

    @SerializedName("exchangerTransactionCdt")
    @Expose
    var exchangerTransactionCdt: String? = null

    @SerializedName("exchangerTransactionHash")
    @Expose
    var exchangerTransactionHash: String? = null

    @SerializedName("exchangerTransactionStatus")
    @Expose
    var exchangerTransactionStatus: String? = null

    @SerializedName("exchangerWalletAddress")
    @Expose
    var exchangerWalletAddress: String? = null

    @SerializedName("exchangerWalletAddressInNetwork2")
    @Expose
    var exchangerWalletAddressInNetwork2: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("statusHistory")
    @Expose
    var statusHistory: List<StatusHistory>? = null

    @SerializedName("clientSessionId")
    @Expose
    var clientSessionId: SessionIdObj? = null

    @SerializedName("exchangerSessionId")
    @Expose
    var exchangerSessionId: SessionIdObj? = null

    /**
     * unread is a non-null Int, so it is parceled with plain writeInt and readInt and needs no
     * null marker.
     */
    @SerializedName("unread")
    @Expose
    var unread: Int = 0

    @SerializedName("clientParams")
    @Expose
    var clientParams: String? = null

    @SerializedName("exchangerParams")
    @Expose
    var exchangerParams: String? = null

    var isApproved: Boolean = false
    var refundTxHash: String? = null

    @SerializedName("clientSafe")
    @Expose
    var clientSafe: SafeObj? = null

    @SerializedName("exchangerSafe")
    @Expose
    var exchangerSafe: SafeObj? = null

    /**
     * Each read must match the type and position of the write in writeToParcel. The nullable boxed
     * values (Boolean?, Double?, Long?, Int?) use readValue because readInt and similar calls
     * cannot carry null. The as? cast yields null when null was written, or when a drifted order
     * puts another type at that position.
     */
    constructor(parcel: Parcel) : this() {
        isExchanger = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        clientTransactionRiskScore = parcel.readValue(Double::class.java.classLoader) as? Double
        clientSentFromAddressRiskScore =
            parcel.readValue(Double::class.java.classLoader) as? Double
        // readParcelable returns null when writeParcelable was given null, so each nested object
        // keeps its nullability.
        statistic = parcel.readParcelable(Statistic::class.java.classLoader)
        clientSentFromAddress = parcel.readString()
        cdt = parcel.readValue(Long::class.java.classLoader) as? Long
        clientBlockChain = parcel.readString()
        clientId = parcel.readValue(Int::class.java.classLoader) as? Int
        coinPair = parcel.readParcelable(CoinPair::class.java.classLoader)
        clientPaymentMethod = parcel.readParcelable(PaymentMethodObj::class.java.classLoader)
        clientTransactionHash = parcel.readString()
        clientTransactionStatus = parcel.readString()
        clientWalletAddress = parcel.readString()
        exchangerBlockChain = parcel.readString()
        exchangerId = parcel.readValue(Int::class.java.classLoader) as? Int
        exchangerPaymentMethod = parcel.readParcelable(PaymentMethodObj::class.java.classLoader)
        exchangerName = parcel.readString()
        exchangerRating = parcel.readParcelable(ExchangeRatingObj::class.java.classLoader)
        clientRating = parcel.readParcelable(ExchangeRatingObj::class.java.classLoader)
        exchangerSettingsObj = parcel.readParcelable(ExchangerSettingObj::class.java.classLoader)
        exchangerTransactionCdt = parcel.readString()
        exchangerTransactionHash = parcel.readString()
        exchangerTransactionStatus = parcel.readString()
        exchangerWalletAddress = parcel.readString()
        exchangerWalletAddressInNetwork2 = parcel.readString()
        // The !! throws NullPointerException if the string at this position is null. That can
        // happen if the read order no longer matches the write order.
        id = parcel.readString()!!
        status = parcel.readString()
        // createTypedArrayList returns null when writeTypedList wrote a null list. Otherwise it
        // builds each element with StatusHistory.CREATOR.
        statusHistory = parcel.createTypedArrayList(StatusHistory.CREATOR)
        clientSessionId = parcel.readParcelable(SessionIdObj::class.java.classLoader)
        exchangerSessionId = parcel.readParcelable(SessionIdObj::class.java.classLoader)
        unread = parcel.readInt()
        clientParams = parcel.readString()
        exchangerParams = parcel.readString()
        // Any non-zero byte means true, matching the 1 or 0 written for isApproved.
        isApproved = parcel.readByte().toInt() != 0
        refundTxHash = parcel.readString()
        clientSafe = parcel.readParcelable(SafeObj::class.java.classLoader)
        exchangerSafe = parcel.readParcelable(SafeObj::class.java.classLoader)
        // BigDecimal has no dedicated Parcel method, so writeValue stores it through its
        // Serializable path and readValue restores it.
        amount1 = parcel.readValue(BigDecimal::class.java.classLoader) as? BigDecimal
        amount2 = parcel.readValue(BigDecimal::class.java.classLoader) as? BigDecimal
        clientSentAmount = parcel.readValue(BigDecimal::class.java.classLoader) as? BigDecimal
        clientSlippage = parcel.readValue(BigDecimal::class.java.classLoader) as? BigDecimal
        exchangerConfirmedAmount =
            parcel.readValue(BigDecimal::class.java.classLoader) as? BigDecimal
        exchangerSentAmount = parcel.readValue(BigDecimal::class.java.classLoader) as? BigDecimal
        priceAdjustment = parcel.readValue(BigDecimal::class.java.classLoader) as? BigDecimal
        priceCoin1InCoin2 = parcel.readValue(BigDecimal::class.java.classLoader) as? BigDecimal
        priceCoin2InCoin1 = parcel.readValue(BigDecimal::class.java.classLoader) as? BigDecimal
        transactionFee = parcel.readValue(BigDecimal::class.java.classLoader) as? BigDecimal
    }

    /**
     * This is null whenever clientSentFromAddressRiskScore is null. Otherwise the Double goes
     * through its string form before becoming a BigDecimal, so 0.07 becomes exactly 0.07 rather
     * than the long binary expansion the BigDecimal(Double) constructor would give. Multiplied by
     * 100 it becomes 7.00, which is handed to NumberWrapper.percent() and appended to the
     * translated risk_score text.
     */
    val calculatedAddressRiskScore: String?
        get() = clientSentFromAddressRiskScore?.let { riskScore ->
            Translator.getString(R.string.risk_score) + NumberWrapper(
                BigDecimal(riskScore.toString()).multiply(BigDecimal.valueOf(100))
            ).percent()
        }

    /**
     * This is the same conversion as calculatedAddressRiskScore, applied to
     * clientTransactionRiskScore. For example, 0.5 becomes 50.0 before formatting, and the result
     * is null when the score is null.
     */
    val calculatedTransactionRiskScore: String?
        get() = clientTransactionRiskScore?.let { riskScore ->
            Translator.getString(R.string.risk_score) + NumberWrapper(
                BigDecimal(riskScore.toString()).multiply(BigDecimal.valueOf(100))
            ).percent()
        }

    /**
     * Each write here mirrors a read at the same position in the Parcel constructor. The flags are
     * passed unchanged to every nested writeParcelable call.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(isExchanger)
        dest.writeValue(clientTransactionRiskScore)
        dest.writeValue(clientSentFromAddressRiskScore)
        dest.writeParcelable(statistic, flags)
        dest.writeString(clientSentFromAddress)
        // cdt is a nullable Long, so writeValue is used to keep null distinguishable from a real
        // value.
        dest.writeValue(cdt)
        dest.writeString(clientBlockChain)
        dest.writeValue(clientId)
        dest.writeParcelable(coinPair, flags)
        dest.writeParcelable(clientPaymentMethod, flags)
        dest.writeString(clientTransactionHash)
        dest.writeString(clientTransactionStatus)
        dest.writeString(clientWalletAddress)
        dest.writeString(exchangerBlockChain)
        dest.writeValue(exchangerId)
        dest.writeParcelable(exchangerPaymentMethod, flags)
        dest.writeString(exchangerName)
        dest.writeParcelable(exchangerRating, flags)
        dest.writeParcelable(clientRating, flags)
        dest.writeParcelable(exchangerSettingsObj, flags)
        dest.writeString(exchangerTransactionCdt)
        dest.writeString(exchangerTransactionHash)
        dest.writeString(exchangerTransactionStatus)
        dest.writeString(exchangerWalletAddress)
        dest.writeString(exchangerWalletAddressInNetwork2)
        // id is written with writeString, and the reading side requires it to come back non-null.
        dest.writeString(id)
        dest.writeString(status)
        // writeTypedList records a null list distinctly, so createTypedArrayList on the reading
        // side returns null instead of an empty list.
        dest.writeTypedList(statusHistory)
        dest.writeParcelable(clientSessionId, flags)
        dest.writeParcelable(exchangerSessionId, flags)
        dest.writeInt(unread)
        dest.writeString(clientParams)
        dest.writeString(exchangerParams)
        // The Boolean is stored as one byte, 1 for true and 0 for false, and decoded by the
        // non-zero check in the Parcel constructor.
        dest.writeByte((if (isApproved) 1 else 0).toByte())
        dest.writeString(refundTxHash)
        dest.writeParcelable(clientSafe, flags)
        dest.writeParcelable(exchangerSafe, flags)
        // The BigDecimal fields go last, in the same order the Parcel constructor reads them.
        dest.writeValue(amount1)
        dest.writeValue(amount2)
        dest.writeValue(clientSentAmount)
        dest.writeValue(clientSlippage)
        dest.writeValue(exchangerConfirmedAmount)
        dest.writeValue(exchangerSentAmount)
        dest.writeValue(priceAdjustment)
        dest.writeValue(priceCoin1InCoin2)
        dest.writeValue(priceCoin2InCoin1)
        dest.writeValue(transactionFee)
    }

    /**
     * Returning 0 declares no special contents, such as file descriptors, in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so Android can find it as the static creator field when
     * unparceling. createFromParcel delegates to the Parcel constructor, and newArray returns an
     * array of nulls of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<ExchangeObj> {
        override fun createFromParcel(parcel: Parcel): ExchangeObj {
            return ExchangeObj(parcel)
        }

        override fun newArray(size: Int): Array<ExchangeObj?> {
            return arrayOfNulls(size)
        }
    }
}
