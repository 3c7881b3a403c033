/*
 * Holds one exchanger's settings for a coin pair: Gson fills it from JSON using the serialized
 * names, and Android Parcel carries it between components. writeToParcel and the parcel
 * constructor must handle the same fields in the same order, because a Parcel is read back
 * strictly in sequence. Only part of the fields make that round trip; the rest come back at their
 * constructor defaults. The companion is the CREATOR Android needs to rebuild instances, and it
 * also builds a placeholder setting with blank coins.
 */
package org.jaltato.wallet.jaltato.models.exchanger

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.exchanger.tab.model.PairStatus
import org.jaltato.wallet.jaltato.models.ReserveObj
import org.jaltato.wallet.jaltato.models.Statistic
import org.jaltato.wallet.jaltato.payment.models.PaymentMethodObj

data class ExchangerSettingObj(
        @Expose @SerializedName("amlRiskLimit") var amlRiskLimit: Int? = null,
        @Expose @SerializedName("active") var active: Boolean = false,
        @Expose @SerializedName("canUpdate") var canUpdate: Boolean? = null,
        @Expose @SerializedName("cdt") var cdt: Long? = null,
        @Expose @SerializedName("coinPair") var coinPair: CoinPair = CoinPair(),
        @Expose @SerializedName("priceAdjustment") var priceAdjustment: Double = 0.0,
        @Expose @SerializedName("from") var from: CoinDex? = null,
        @Expose @SerializedName("id") var id: Int? = null,
        @Expose @SerializedName("minimumExchangeAmountCoin1") var minimumExchangeAmountCoin1: BigDecimal? = null,
        @Expose @SerializedName("minimumExchangeAmountCoin2") var minimumExchangeAmountCoin2: BigDecimal? = null,
        @Expose @SerializedName("maximumExchangeAmountCoin1") var maximumExchangeAmountCoin1: BigDecimal? = null,
        @Expose @SerializedName("maximumExchangeAmountCoin2") var maximumExchangeAmountCoin2: BigDecimal? = null,
        @Expose
        @SerializedName("paymentMethod")
        var paymentMethod: PaymentMethodObj? = null,
        @Expose @SerializedName("rdt") var rdt: String? = null,
        @Expose
        @SerializedName("reserve")
        var reserve: ReserveObj? = null,
        @Expose @SerializedName("statistic") var statistic: Statistic? = null,
        @Expose @SerializedName("to") var to: CoinDex? = null,
        @Expose @SerializedName("transactionFee") var transactionFee: BigDecimal? = null,
        @Expose @SerializedName("userId") var userId: Int = 0,
        @Expose @SerializedName("walletAddress") var walletAddress: String? = null,
        @Expose @SerializedName("walletAddressInNetwork2") var walletAddressInNetwork2: String? = null,
        @Expose @SerializedName("reserveLimitation") var reserveLimitation: BigDecimal? = null,
        @Expose @SerializedName("timeToPay") var timeToPay: Long? = null,
        @Expose @SerializedName("timeToRefund") var timeToRefund: Long? = null,
        @Expose @SerializedName("reserveAmount") var reserveAmount: Double? = null,
        @Expose @SerializedName("price") var price: Double? = 0.0,
        @Expose @SerializedName("exchangersPolicy") var exchangersPolicy: String? = null,
        @Expose @SerializedName("slippage") var slippage: Double? = null,
        @Expose @SerializedName("isAtomicSwap") var isAtomicSwap: Boolean = false,
        var timestamp: Long = System.currentTimeMillis(),
        var pairStatus: Set<PairStatus> = setOf(),
        var isExpanded: Boolean = false
) : Parcelable {

    // Starts from this(), so any field not read below keeps its default. These are amlRiskLimit,
    // coinPair, the two maximum amounts, reserveLimitation and slippage; timestamp also takes a
    // fresh current time at that point.
    constructor(parcel: Parcel) : this() {
        // The cast is non-nullable because active is never null when written. The same holds for
        // isAtomicSwap further down.
        active = parcel.readValue(Boolean::class.java.classLoader) as Boolean
        canUpdate = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        cdt = parcel.readValue(Long::class.java.classLoader) as? Long
        priceAdjustment = parcel.readDouble()
        from = parcel.readParcelable(CoinDex::class.java.classLoader)
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        paymentMethod = parcel.readParcelable(PaymentMethodObj::class.java.classLoader)
        rdt = parcel.readString()
        reserve = parcel.readParcelable(ReserveObj::class.java.classLoader)
        to = parcel.readParcelable(CoinDex::class.java.classLoader)
        userId = parcel.readInt()
        walletAddress = parcel.readString()
        walletAddressInNetwork2 = parcel.readString()
        reserveAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        price = parcel.readValue(Double::class.java.classLoader) as? Double
        // A null string becomes BigDecimal.ZERO, not null. For example, a null minimum written by
        // writeToParcel comes back as 0 after one round trip. transactionFee behaves the same way.
        minimumExchangeAmountCoin1 = parcel.readString()?.toBigDecimal() ?: BigDecimal.ZERO
        minimumExchangeAmountCoin2 = parcel.readString()?.toBigDecimal() ?: BigDecimal.ZERO
        transactionFee = parcel.readString()?.toBigDecimal() ?: BigDecimal.ZERO
        statistic = parcel.readParcelable(Statistic::class.java.classLoader)
        exchangersPolicy = parcel.readString()
        isAtomicSwap = parcel.readValue(Boolean::class.java.classLoader) as Boolean
        timeToPay = parcel.readValue(Long::class.java.classLoader) as? Long
        timeToRefund = parcel.readValue(Long::class.java.classLoader) as? Long
    }

    // Each write here pairs one-to-one with a read in the parcel constructor, and the order must
    // match. Adding, removing or moving a field on only one side shifts every later read.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue tags the value with its type and also handles null. That is why nullable
        // fields such as canUpdate, cdt and id use it instead of writeInt or writeLong.
        parcel.writeValue(active)
        parcel.writeValue(canUpdate)
        parcel.writeValue(cdt)
        parcel.writeDouble(priceAdjustment)
        parcel.writeParcelable(from, flags)
        parcel.writeValue(id)
        parcel.writeParcelable(paymentMethod, flags)
        parcel.writeString(rdt)
        parcel.writeParcelable(reserve, flags)
        parcel.writeParcelable(to, flags)
        parcel.writeInt(userId)
        parcel.writeString(walletAddress)
        parcel.writeString(walletAddressInNetwork2)
        parcel.writeValue(reserveAmount)
        parcel.writeValue(price)
        // BigDecimal goes through its string form, and toBigDecimal parses it back, including
        // scientific notation such as "1E+3". A null value writes a null string.
        parcel.writeString(minimumExchangeAmountCoin1?.toString())
        parcel.writeString(minimumExchangeAmountCoin2?.toString())
        parcel.writeString(transactionFee?.toString())
        parcel.writeParcelable(statistic, flags)
        parcel.writeString(exchangersPolicy)
        parcel.writeValue(isAtomicSwap)
        parcel.writeValue(timeToPay)
        parcel.writeValue(timeToRefund)
    }

    // 0 means the parcel holds no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Android finds this companion by the name CREATOR when it unparcels the class.
    companion object CREATOR : Parcelable.Creator<ExchangerSettingObj> {
        override fun createFromParcel(parcel: Parcel): ExchangerSettingObj {
            return ExchangerSettingObj(parcel)
        }

        /**
         * The array starts filled with nulls.
         */
        override fun newArray(size: Int): Array<ExchangerSettingObj?> {
            return arrayOfNulls(size)
        }

        /**
         * Gives a placeholder setting: active, zero price adjustment, blank ticker and network on
         * both sides, and an empty ReserveObj. Fields not set here keep their constructor
         * defaults.
         */
        fun emptyExchangerSetting(): ExchangerSettingObj {
            return ExchangerSettingObj().apply {
                active = true
                priceAdjustment = 0.0
                from = CoinDex().apply {
                    ticker = ""
                    networkType = ""
                }
                to = CoinDex().apply {
                    ticker = ""
                    networkType = ""
                }
                coinPair = CoinPair().apply {
                    // The label comes from the fixed_price_switcher string resource through
                    // Translator. The pair's price starts at zero.
                    currencyAggregator = Translator.getString(R.string.fixed_price_switcher)
                    price = BigDecimal.ZERO
                }
                reserve = ReserveObj()
                // The placeholder uses 20.0 for slippage. The plain constructor default is null.
                slippage = 20.0
            }
        }
    }

}
