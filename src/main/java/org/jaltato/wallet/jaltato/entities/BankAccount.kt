/*
 * Holds a bank account's user name, card number and optional IBAN and extra text, and carries it
 * through an Android Parcel. writeToParcel and the Parcel constructor must keep the same field
 * order, because CREATOR rebuilds objects through that constructor.
 */
package org.jaltato.wallet.jaltato.entities

import android.os.Parcel
import android.os.Parcelable

data class BankAccount(
    val userName: String,
    val cardNumber: String,
    val iban: String?,
    val otherData: String?
) : Parcelable {

    /**
     * The first two fields are read with !!, so a parcel holding null in either slot throws
     * NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Gives empty name and card number and null optional fields.
     */
    constructor(): this("", "", null, null)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userName)
        parcel.writeString(cardNumber)
        parcel.writeString(iban)
        parcel.writeString(otherData)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<BankAccount> {
        override fun createFromParcel(parcel: Parcel): BankAccount = BankAccount(parcel)

        override fun newArray(size: Int): Array<BankAccount?> = arrayOfNulls(size)
    }
}
