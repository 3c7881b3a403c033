package org.jaltato.wallet.modules.balance

import android.os.Parcel
import android.os.Parcelable

/**
 * The sync indicator of a balance card: progress in percent (0..100), null when the adapter
 * gives none (the indicator then spins); dimmed when the wallet is synced and nothing is shown.
 */
data class SyncingProgress(
    val progress: Int?,
    val dimmed: Boolean = false
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(progress)
        parcel.writeByte(if (dimmed) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SyncingProgress> {
        override fun createFromParcel(parcel: Parcel): SyncingProgress = SyncingProgress(parcel)

        override fun newArray(size: Int): Array<SyncingProgress?> = arrayOfNulls(size)
    }
}
