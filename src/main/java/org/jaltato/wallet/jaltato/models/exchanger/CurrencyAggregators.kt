/*
 * Describes one aggregator quote: Gson fills the aggregator key, its price and an id, and name()
 * maps the key to a display label the same way CurrencyAggregator does. Instances cross Android
 * parcels as three values that are written and read in a fixed order: the key string, the price as
 * text, then the id as a boxed value. If that order changes on only one side, every later field
 * reads the wrong data.
 */
package org.jaltato.wallet.jaltato.models.exchanger

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator

class CurrencyAggregators() : Parcelable {

    @SerializedName("currencyAggregator")
    @Expose
    var currencyAggregator: String? = null

    @SerializedName("price")
    @Expose
    var price: BigDecimal? = null

    @SerializedName("id")
    @Expose
    var id: Int? = null

    /**
     * Reads the fields back in exactly the order that writeToParcel wrote them.
     */
    constructor(parcel: Parcel) : this() {
        currencyAggregator = parcel.readString()
        // A null price is written as a null string and comes back here as null. A present
        // price travels as its text, so "1.50" keeps its scale.
        price = parcel.readString()?.let { BigDecimal(it) }
        // readValue returns null for a null id, and as? Int turns anything that is not an Int into
        // null instead of throwing.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    /**
     * The first matching switcher string decides the label. A key that matches none, or a null
     * key, falls through unchanged.
     */
    fun name(): String? {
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

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(currencyAggregator)
        // The price is sent as text rather than a double, so no digits are lost, and null stays
        // null.
        parcel.writeString(price?.toString())
        // writeValue stores a type tag with the value, so a null id also survives the round trip
        // through the parcel.
        parcel.writeValue(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CurrencyAggregators> {
        override fun createFromParcel(parcel: Parcel): CurrencyAggregators {
            return CurrencyAggregators(parcel)
        }

        override fun newArray(size: Int): Array<CurrencyAggregators?> {
            return arrayOfNulls(size)
        }
    }

}
