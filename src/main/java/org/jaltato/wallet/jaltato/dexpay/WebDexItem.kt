/*
 * Carries a wallet plus an optional ticker, network name, network type, address and amount between
 * Android components as a Parcelable. writeToParcel writes the fields in a fixed order and the
 * Parcel constructor reads them back in that same order, so adding or moving a field means
 * changing both. The amount goes through the shared readBigDecimal/writeBigDecimal helpers.
 */
package org.jaltato.wallet.jaltato.dexpay

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.modules.balance.readBigDecimal
import org.jaltato.wallet.modules.balance.writeBigDecimal

class WebDexItem(val wallet: Wallet,
                 var ticker: String? = null,
                 var networkName: String? = null,
                 var networkType: String? = null,
                 var address: String? = null,
                 var amount: BigDecimal? = null) : Parcelable {

    /**
     * The wallet is read with !!, so a parcel whose wallet slot is null throws
     * NullPointerException here.
     */
    constructor(parcel: Parcel) : this(
            parcel.readParcelable(Wallet::class.java.classLoader)!!,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            readBigDecimal(parcel)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(wallet, flags)
        parcel.writeString(ticker)
        parcel.writeString(networkName)
        parcel.writeString(networkType)
        parcel.writeString(address)
        writeBigDecimal(parcel, amount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WebDexItem> {
        override fun createFromParcel(parcel: Parcel): WebDexItem {
            return WebDexItem(parcel)
        }

        override fun newArray(size: Int): Array<WebDexItem?> {
            return arrayOfNulls(size)
        }
    }
}
