/*
 * A parcelable display model for one wallet's balance row, carrying its formatted values, sync
 * state and send and swap flags for Compose. Parcelling works in two halves: writeToParcel writes
 * the fields in a fixed order, and CREATOR rebuilds the item through the Parcel constructor, which
 * reads them back in that same order. coinInfo is declared outside the primary constructor, so it
 * travels through neither half.
 */
package org.jaltato.wallet.modules.balance

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Stable
import java.math.BigDecimal
import org.jaltato.wallet.entities.Wallet

@Stable
data class BalanceViewItem2(
    val wallet: Wallet,
    val coinCode: String,
    val coinTitle: String,
    val coinIconUrl: Any,
    val coinIconPlaceholder: Int,
    val primaryValue: DeemedValue<String>,
    val exchangeValue: DeemedValue<String>,
    val diff: BigDecimal?,
    val secondaryValue: DeemedValue<String>,
    val sendEnabled: Boolean = false,
    val syncingProgress: SyncingProgress,
    val syncingTextValue: String?,
    val syncedUntilTextValue: String?,
    val failedIconVisible: Boolean,
    val badge: String?,
    val swapEnabled: Boolean = false,
    val errorMessage: String?,
    val isWatchAccount: Boolean,
    val balance: BigDecimal,
) : Parcelable {

    /**
     * Because it sits in the class body, coinInfo is left out of equals, hashCode and copy, and is
     * not written to the parcel. An unparcelled item has no coinInfo until one is assigned, so
     * check isInitializedCoinInfo first, since reading it earlier throws.
     */
    lateinit var coinInfo: CoinInfo
    val isInitializedCoinInfo get() = ::coinInfo.isInitialized

    /**
     * Each read must line up with writeToParcel field by field, as one added or moved field shifts
     * every later read. Booleans come back from bytes, where nonzero means true, and each !!
     * throws if a non-null field arrives as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(Wallet::class.java.classLoader)!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readValue(Any::class.java.classLoader)!!,
        parcel.readInt(),
        parcel.readParcelable(DeemedValue::class.java.classLoader)!!,
        parcel.readParcelable(DeemedValue::class.java.classLoader)!!,
        parcel.readString()?.run { BigDecimal(this) },
        parcel.readParcelable(DeemedValue::class.java.classLoader)!!,
        parcel.readByte().toInt() != 0,
        parcel.readParcelable(SyncingProgress::class.java.classLoader)!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readByte().toInt() != 0,
        parcel.readString(),
        parcel.readByte().toInt() != 0,
        parcel.readString(),
        parcel.readByte().toInt() != 0,
        parcel.readBigDecimal()!!,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(wallet, flags)
        parcel.writeString(coinCode)
        parcel.writeString(coinTitle)
        parcel.writeValue(coinIconUrl)
        parcel.writeInt(coinIconPlaceholder)
        parcel.writeParcelable(primaryValue, flags)
        parcel.writeParcelable(exchangeValue, flags)
        // diff travels as its string form, so 1.50 comes back with the same scale, and a null diff
        // comes back null.
        parcel.writeString(diff?.toString())
        parcel.writeParcelable(secondaryValue, flags)
        parcel.writeByte((if (sendEnabled) 1 else 0).toByte())
        parcel.writeParcelable(syncingProgress, flags)
        parcel.writeString(syncingTextValue)
        parcel.writeString(syncedUntilTextValue)
        parcel.writeByte((if (failedIconVisible) 1 else 0).toByte())
        parcel.writeString(badge)
        parcel.writeByte((if (swapEnabled) 1 else 0).toByte())
        parcel.writeString(errorMessage)
        parcel.writeByte((if (isWatchAccount) 1 else 0).toByte())
        parcel.writeBigDecimal(balance)
    }

    /**
     * The explicit getter name keeps the property from clashing on the JVM with the isFiat()
     * function below. The badge check ignores case, so "fiat" counts, and a null badge yields
     * false.
     */
    @get:JvmName("getIsFiat")
    val isFiat: Boolean get() = badge?.equals("FIAT", true) == true
    fun isFiat(): Boolean = isFiat
    fun side() = if (isFiat) "BUY" else "SELL"

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR gives Android the static field it looks for when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<BalanceViewItem2> {
        override fun createFromParcel(parcel: Parcel): BalanceViewItem2 {
            return BalanceViewItem2(parcel)
        }

        override fun newArray(size: Int): Array<BalanceViewItem2?> {
            return arrayOfNulls(size)
        }
    }
}
