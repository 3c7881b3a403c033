/*
 * Enumerates the kinds of coin setting keys and sends each one through Android parcels as its
 * constant name.
 */
package org.jaltato.wallet.jaltato.multisig.utils

import android.os.Parcel
import android.os.Parcelable

enum class CoinSettingType : Parcelable {
    derivation,
    bitcoinCashCoinType,
    bitconMultisig,
    bitcoinMultisigAddress,
    bitcoinMultisigAddressId,
    bitcoinMultisigDeviceId,
    ;

    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }
    companion object CREATOR : Parcelable.Creator<CoinSettingType> {
        override fun createFromParcel(parcel: Parcel): CoinSettingType {
            // Reads back the name that writeToParcel wrote. valueOf throws on an unknown name, so
            // renaming a constant breaks parcels that hold the old name.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<CoinSettingType?> {
            return arrayOfNulls(size)
        }

    }
}
