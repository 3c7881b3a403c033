/*
 * Holds one aggregator key that Gson reads from the "value" field, and name() turns it into a
 * display label. The key crosses Android parcels as a single string, so writeToParcel and the
 * Parcel constructor must be changed together if fields are added.
 */
package org.jaltato.wallet.jaltato.models.exchanger

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator

data class CurrencyAggregator(

    @SerializedName("value")
    @Expose
    var value: String? = null

)  : Parcelable{

    /**
     * CREATOR calls this to read back the one string that writeToParcel wrote, so a null value
     * returns as null.
     */
    constructor(parcel: Parcel) : this() {
        value = parcel.readString()
    }

    /**
     * Compares the key with each switcher string from Translator in order and returns the label
     * paired with the first match. A key that matches none, null included, is returned unchanged,
     * so an unknown key still shows its raw text.
     */
    fun name(): String? {
        return when (value) {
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
            else -> value
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this object by the name CREATOR when it rebuilds instances from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<CurrencyAggregator> {
        override fun createFromParcel(parcel: Parcel): CurrencyAggregator {
            return CurrencyAggregator(parcel)
        }

        override fun newArray(size: Int): Array<CurrencyAggregator?> {
            return arrayOfNulls(size)
        }
    }


}
