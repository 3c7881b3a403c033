/*
 * Models one exchange pair between two coins, with its prices and the key of the aggregator that
 * quoted it, for JSON mapping and for passing between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must stay in step, writing and reading fields in one
 * fixed sequence. aggregatorName turns the stored aggregator key into a display label through
 * string resources.
 */
package org.jaltato.wallet.jaltato.models.exchanger

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator

/**
 * Every property has a default, which provides the no-argument this() that the Parcel constructor
 * calls before it assigns fields one by one.
 */
data class CoinPair(
    @Expose
    @SerializedName("id")
    var id: Int? = null,
    @Expose
    @SerializedName("flipped")
    var flipped: Boolean? = null,
    @Expose
    @SerializedName("pair")
    var pair: String? = null,
    @Expose
    @SerializedName("idFrom")
    var idFrom: String? = null,
    @Expose
    @SerializedName("idTo")
    var idTo: String? = null,
    @Expose
    @SerializedName("nameFrom")
    var nameFrom: String? = null,
    @Expose
    @SerializedName("nameTo")
    var nameTo: String? = null,
    @Expose
    @SerializedName("price")
    var price: BigDecimal = BigDecimal.ZERO,
    @Expose
    @SerializedName("originalPrice")
    var originalPrice: BigDecimal = BigDecimal.ZERO,
    @Expose
    @SerializedName("priceCoin1InUsdt")
    var priceCoin1InUsdt: BigDecimal = BigDecimal.ZERO,
    @Expose
    @SerializedName("priceCoin2InUsdt")
    var priceCoin2InUsdt: BigDecimal = BigDecimal.ZERO,
    @Expose
    @SerializedName("currencyAggregator")
    var currencyAggregator: String? = null,
    @Expose
    @SerializedName("userId")
    var userId:Int? = null
) : Parcelable {

    /**
     * Reads in exactly the order writeToParcel writes, so adding or moving a field on one side
     * alone shifts every later read. Prices are rebuilt from their string form, so 0.50 keeps its
     * scale, and a null string falls back to ZERO.
     */
    constructor(parcel: Parcel) : this() {
        // The safe cast gives null both for a written null and for any value that is not an Int.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        flipped = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        pair = parcel.readString()
        idFrom = parcel.readString()
        idTo = parcel.readString()
        nameFrom = parcel.readString()
        nameTo = parcel.readString()
        priceCoin1InUsdt = parcel.readString()?.let { BigDecimal(it) } ?: BigDecimal.ZERO
        priceCoin2InUsdt = parcel.readString()?.let { BigDecimal(it) } ?: BigDecimal.ZERO
        currencyAggregator = parcel.readString()
        userId = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    /**
     * Compares the raw key with each localized switcher string in turn and returns the matching
     * display label; the first match wins. An unknown key, or null, comes back unchanged.
     */
    fun aggregatorName(): String? {
        return when (currencyAggregator) {
            Translator.getString(R.string.best_match_switcher) -> Translator.getString(R.string.best_match)
            Translator.getString(R.string.coin_gecko_switcher) -> Translator.getString(R.string.coingecko)
            Translator.getString(R.string.coin_paprika_switcher) -> Translator.getString(R.string.coinpaprika)
            Translator.getString(R.string.sapien_wallet_switcher) -> Translator.getString(R.string.sapienwallet)
            Translator.getString(R.string.token_view_switcher) -> Translator.getString(R.string.tokenview)
            Translator.getString(R.string.binance_switcher) -> Translator.getString(R.string.binance)
            Translator.getString(R.string.crypto_dao_switcher) -> Translator.getString(R.string.crypto_dao)
            Translator.getString(R.string.coin_market_cap_switcher) -> Translator.getString(R.string.coinmarketcap)
            Translator.getString(R.string.crypto_compare_switcher) -> Translator.getString(R.string.cryptocompare)
            Translator.getString(R.string.fixed_price_switcher) -> Translator.getString(R.string.fixed_price)
            else -> currencyAggregator
        }
    }

    /**
     * writeValue carries the nullable Int and Boolean so that null survives. BigDecimal is sent as
     * toString, so 1.2300 travels as "1.2300".
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(flipped)
        parcel.writeString(pair)
        parcel.writeString(idFrom)
        parcel.writeString(idTo)
        parcel.writeString(nameFrom)
        parcel.writeString(nameTo)
        parcel.writeString(priceCoin1InUsdt.toString())
        parcel.writeString(priceCoin2InUsdt.toString())
        parcel.writeString(currencyAggregator)
        parcel.writeValue(userId)
    }

    /**
     * No file descriptors are written, so no content flags are set.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Android can find it when rebuilding a CoinPair; newArray returns an
     * array of nulls of the given size.
     */
    companion object CREATOR : Parcelable.Creator<CoinPair> {
        override fun createFromParcel(parcel: Parcel): CoinPair {
            return CoinPair(parcel)
        }

        override fun newArray(size: Int): Array<CoinPair?> {
            return arrayOfNulls(size)
        }
    }
}
