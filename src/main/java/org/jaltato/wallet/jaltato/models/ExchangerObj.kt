/*
 * Holds one exchanger offer, filled from JSON by Gson and passed between Android components as a
 * Parcelable. Gson fills the annotated fields through the empty constructor. The Parcel
 * constructor and writeToParcel copy a subset of those fields in one fixed order, and the
 * framework reaches them through CREATOR. completion() and photo() turn stored fields into display
 * strings.
 */
package org.jaltato.wallet.jaltato.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.models.exchanger.CoinPair
import org.jaltato.wallet.jaltato.models.exchanger.RatingObj
import org.jaltato.wallet.jaltato.payment.models.PaymentMethodObj

/**
 * The empty primary constructor is the starting point for both Gson and the Parcel constructor, so
 * every field needs a default.
 */
class ExchangerObj() : Parcelable {

    @Expose
    @SerializedName("fromCoin")
    var fromCoin: ReserveCoin? = null

    @Expose
    @SerializedName("liquidityType")
    var liquidityType: LiquidityType? = null

    @Expose
    @SerializedName("maximumExchangeAmountCoin1")
    var maximumExchangeAmountCoin1: BigDecimal? = null

    @Expose
    @SerializedName("maximumExchangeAmountCoin2")
    var maximumExchangeAmountCoin2: BigDecimal? = null

    @Expose
    @SerializedName("minimumExchangeAmountCoin1")
    var minimumExchangeAmountCoin1: BigDecimal? = null

    @Expose
    @SerializedName("minimumExchangeAmountCoin2")
    var minimumExchangeAmountCoin2: BigDecimal? = null

    @Expose
    @SerializedName("priceAdjustment")
    var priceAdjustment: BigDecimal? = null

    @Expose
    @SerializedName("reserveInCoin1")
    var reserveInCoin1: BigDecimal? = null

    @Expose
    @SerializedName("reserveInCoin2")
    var reserveInCoin2: BigDecimal? = null

    @Expose
    @SerializedName("reserveLimitation")
    var reserveLimitation: BigDecimal? = null

    @Expose
    @SerializedName("toCoin")
    var toCoin: ReserveCoin? = null

    @Expose
    @SerializedName("transactionFee")
    var transactionFee: BigDecimal? = null

    @Expose
    @SerializedName("provider")
    var provider: String = ""

    /**
     * This is nullable with a default of false, so it stays false when the JSON omits it but can
     * be null after parceling.
     */
    @Expose
    @SerializedName("currentUserExchanger")
    var currentUserExchanger: Boolean? = false

    /**
     * The three fee and price fields default to zero rather than null. They are not written to the
     * parcel, so they come back as zero after a round trip.
     */
    @Expose
    @SerializedName("feeInCoin1")
    var feeInCoin1: BigDecimal = BigDecimal.ZERO

    @Expose
    @SerializedName("feeInCoin2")
    var feeInCoin2: BigDecimal = BigDecimal.ZERO

    @Expose
    @SerializedName("priceInCoin2")
    var priceInCoin2: BigDecimal = BigDecimal.ZERO

    @Expose
    @SerializedName("isKycVerified")
    var isKycVerified: Boolean? = false

    @Expose
    @SerializedName("hasReversed")
    var hasReversed: Boolean = false

    @Expose
    @SerializedName("id")
    var id: Long? = null

    @Expose
    @SerializedName("coinId")
    var coinId: Long? = null

    @Expose
    @SerializedName("coinFromId")
    var coinFromId: Long? = null

    @Expose
    @SerializedName("timeToPay")
    var timeToPay: Long? = null

    @Expose
    @SerializedName("timeToRefund")
    var timeToRefund: Long? = null

    @Expose
    @SerializedName("userId")
    var userId: Long? = null

    @Expose
    @SerializedName("avatar")
    var avatar: String? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("rating")
    var rating: RatingObj? = null

    @Expose
    @SerializedName("walletAddress")
    var walletAddress: String? = null

    @Expose
    @SerializedName("walletAddressInNetwork2")
    var walletAddressInNetwork2: String? = null

    @Expose
    @SerializedName("lastActive")
    var lastActive: Long? = null

    @Expose
    @SerializedName("isExchangerActive")
    var isExchangerActive: Boolean? = null

    @Expose
    @SerializedName("hasAvatar")
    var hasAvatar: Boolean? = null

    @Expose
    @SerializedName("coinPair")
    var coinPair: CoinPair? = null

    @Expose
    @SerializedName("exchangersPolicy")
    var exchangersPolicy: String? = null

    @Expose
    @SerializedName("paymentMethod")
    var paymentMethod: PaymentMethodObj? = null

    @Expose
    @SerializedName("isAtomicSwap")
    var isAtomicSwap: Boolean = false

    /**
     * This is read as a fraction, because completion() multiplies it by 100.
     */
    @Expose
    @SerializedName("exchangeCompletionRate")
    var exchangeCompletionRate: Double = 0.0

    @Expose
    @SerializedName("exchangeCount")
    var exchangeCount: Int = 0

    /**
     * Truncates the percentage rather than rounding it. For example, a rate of 0.857 becomes 85.7,
     * which gives "85%".
     */
    fun completion(): String {
        // The rate goes through its decimal string rather than the raw double. The double nearest
        // 0.29 is slightly below it, so BigDecimal(0.29) times 100 would truncate to 28, while the
        // string "0.29" yields 29.
        return BigDecimal(exchangeCompletionRate.toString())
            .multiply(BigDecimal.valueOf(100))
            .toInt()
            .toString() + "%"
    }

    /**
     * Builds the avatar URL by appending the stored avatar value to the configured base URL and
     * the public/avatar/ path.
     */
    fun photo(): String {
        return Translator.getString(R.string.BASE_URL) + "public/avatar/" + avatar
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Any change to one side must be
     * mirrored in the other, or every later value is read from the wrong position.
     */
    constructor(parcel: Parcel) : this() {
        hasReversed = parcel.readByte() != 0.toByte()
        // provider is written from a non-null String, so this read is non-null for parcels
        // produced by writeToParcel.
        provider = parcel.readString()!!
        // readValue pairs with writeValue, which stores a type tag, so a null id comes back as
        // null instead of zero.
        id = parcel.readValue(Long::class.java.classLoader) as? Long
        coinId = parcel.readValue(Long::class.java.classLoader) as? Long
        coinFromId = parcel.readValue(Long::class.java.classLoader) as? Long
        timeToPay = parcel.readValue(Long::class.java.classLoader) as? Long
        timeToRefund = parcel.readValue(Long::class.java.classLoader) as? Long
        currentUserExchanger = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        userId = parcel.readValue(Long::class.java.classLoader) as? Long
        avatar = parcel.readString()
        name = parcel.readString()
        // Nested objects are rebuilt with their own class loader. A null written by
        // writeParcelable reads back as null.
        rating = parcel.readParcelable(RatingObj::class.java.classLoader)
        walletAddress = parcel.readString()
        walletAddressInNetwork2 = parcel.readString()
        lastActive = parcel.readValue(Long::class.java.classLoader) as? Long
        isExchangerActive = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        hasAvatar = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        coinPair = parcel.readParcelable(CoinPair::class.java.classLoader)
        exchangersPolicy = parcel.readString()
        paymentMethod = parcel.readParcelable(PaymentMethodObj::class.java.classLoader)
        isAtomicSwap = parcel.readByte() != 0.toByte()
        isKycVerified = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        exchangeCompletionRate = parcel.readDouble()
        exchangeCount = parcel.readInt()
    }

    /**
     * Only the fields listed here survive a round trip. The fromCoin and toCoin fields, the
     * liquidity, limit, reserve, adjustment, fee and price fields all return at their defaults.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Non-null Booleans are packed as a single byte, 1 or 0.
        parcel.writeByte(if (hasReversed) 1 else 0)
        parcel.writeString(provider)
        parcel.writeValue(id)
        parcel.writeValue(coinId)
        parcel.writeValue(coinFromId)
        parcel.writeValue(timeToPay)
        parcel.writeValue(timeToRefund)
        // Nullable Booleans go through writeValue so that null stays distinct from false.
        parcel.writeValue(currentUserExchanger)
        parcel.writeValue(userId)
        parcel.writeString(avatar)
        parcel.writeString(name)
        parcel.writeParcelable(rating, flags)
        parcel.writeString(walletAddress)
        parcel.writeString(walletAddressInNetwork2)
        parcel.writeValue(lastActive)
        parcel.writeValue(isExchangerActive)
        parcel.writeValue(hasAvatar)
        parcel.writeParcelable(coinPair, flags)
        parcel.writeString(exchangersPolicy)
        parcel.writeParcelable(paymentMethod, flags)
        parcel.writeByte(if (isAtomicSwap) 1 else 0)
        parcel.writeValue(isKycVerified)
        parcel.writeDouble(exchangeCompletionRate)
        parcel.writeInt(exchangeCount)
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Kotlin stores the companion instance in a static field named CREATOR, which is how the
     * framework finds this factory when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<ExchangerObj> {
        override fun createFromParcel(parcel: Parcel): ExchangerObj {
            return ExchangerObj(parcel)
        }

        /**
         * The framework fills in the slots after creation, so the array starts as nulls.
         */
        override fun newArray(size: Int): Array<ExchangerObj?> {
            return arrayOfNulls(size)
        }
    }
}
