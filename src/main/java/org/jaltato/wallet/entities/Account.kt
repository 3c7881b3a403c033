package org.jaltato.wallet.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * level is the account's position in the app's list of accounts; isBackedUp tells whether the
 * user has confirmed writing the mnemonic down.
 */
@Parcelize
data class Account(
    val id: String,
    val name: String,
    val type: AccountType,
    val origin: AccountOrigin,
    val level: Int,
    val isBackedUp: Boolean = false
) : Parcelable {

    /**
     * An account without a mnemonic can only watch its address.
     */
    val isWatchAccount: Boolean
        get() = type !is AccountType.Mnemonic
}
