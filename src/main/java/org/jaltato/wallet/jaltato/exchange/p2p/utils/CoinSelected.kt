/*
 * Carries a chosen coin's network type, network name and ticker between Android components as a
 * Parcelable. writeToParcel writes the three strings in that order, and the Parcel constructor
 * reads them back in the same order. coinType is not in the parcel, so it is null after a round
 * trip.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.utils

import android.os.Parcel
import android.os.Parcelable
import io.taldano.marketkit.models.BlockchainType

class CoinSelected : Parcelable {
    var networkType: String? = null
    var coinType: BlockchainType? = null
    var networkName: String? = null
    var ticker: String? = null

    constructor()

    /**
     * Reads must keep writeToParcel's order, or the values land in the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        networkType = parcel.readString()
        networkName = parcel.readString()
        ticker = parcel.readString()
    }

    /**
     * The match ignores case, so "Fiat" and "FIAT" both count; a null name gives false.
     */
    fun isFiat(): Boolean {
        return "fiat".equals(networkName, ignoreCase = true)
    }

    /**
     * Returns networkType in its stored case only when its lowercase form is listed, so "ERC20"
     * returns "ERC20"; an unlisted or null type returns null.
     */
    fun badge(): String? {
        return when (networkType?.lowercase()) {
            "bep2", "bep20", "erc20", "trc20", "polygon-pos",
            "tomochain", "arbitrum-one", "avalanche", "fantom", "harmony-shard-0",
            "moonriver", "okex-chain", "xdai" , "iotex",
            "aeneas_token",
            "huobi-token", "solana", "sora"
            -> networkType!!
            else -> null
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(networkType)
        parcel.writeString(networkName)
        parcel.writeString(ticker)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CoinSelected> {
        override fun createFromParcel(parcel: Parcel): CoinSelected {
            return CoinSelected(parcel)
        }

        override fun newArray(size: Int): Array<CoinSelected?> {
            return arrayOfNulls(size)
        }
    }
}
