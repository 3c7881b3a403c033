/*
 * Holds coin settings as a map from setting type to string. It converts them to and from an id
 * made of "type:value" pairs joined by "|", and writes them to parcels. Equality and hashing go
 * through that id, and two getters parse known entries into typed values.
 */
package org.jaltato.wallet.jaltato.multisig.utils

import android.os.Parcel
import android.os.Parcelable
import org.jaltato.wallet.entities.AccountType
import org.jaltato.wallet.entities.BitcoinCashCoinType

class CoinSettings(val settings: Map<CoinSettingType, String> = emptyMap()) : Parcelable {

    constructor(id: String) : this(fromId(id))

    companion object CREATOR : Parcelable.Creator<CoinSettings> {
        // Pieces that do not split into exactly two parts on ":" are dropped, an unknown type name
        // throws, and a repeated type keeps its last value. For example, "derivation:x|junk" gives
        // {derivation=x}, and "" gives an empty map.
        private fun fromId(id: String): Map<CoinSettingType, String> {
            return id.split("|")
                .mapNotNull {
                    val parts = it.split(":")
                    if (parts.size != 2) {
                        null
                    } else {
                        val type = CoinSettingType.valueOf(parts[0])
                        val value = parts[1]

                        type to value
                    }
                }.toMap()
        }

        override fun createFromParcel(parcel: Parcel): CoinSettings {
            // Reads the count first, then that many name and value strings, matching the order
            // used by writeToParcel.
            return CoinSettings(
                List(parcel.readInt()) { index ->
                    CoinSettingType.valueOf(parcel.readString()!!) to parcel.readString()!!
                }.toMap()
            )
        }

        override fun newArray(size: Int): Array<CoinSettings?> = arrayOfNulls(size)
    }

    val id: String
        get() = settings.entries.map { (type, value) -> "${type.name}:$value" }.joinToString("|")

    val derivation: AccountType.Derivation?
        get() = settings[CoinSettingType.derivation]?.let { AccountType.Derivation.fromString(it) }

    val bitcoinCashCoinType: BitcoinCashCoinType?
        get() = settings[CoinSettingType.bitcoinCashCoinType]?.let { BitcoinCashCoinType.fromString(it) }


    /**
     * Because ids are compared, the result depends on the map's entry iteration order as well as
     * its contents.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is CoinSettings) {
            return false
        }

        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(settings.size)
        settings.entries.forEach { (type, value) ->
            type.writeToParcel(parcel, flags)
            parcel.writeString(value)
        }
    }

}
