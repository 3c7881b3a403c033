package org.jaltato.wallet.modules.enablecoin.restoresettings

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What the Zcash configure screen returns: the birthday height the user typed (null or blank
 * for none), or restoreAsNew when the wallet is new and needs no scan of older blocks.
 */
@Parcelize
data class ZCashConfig(val birthdayHeight: String?, val restoreAsNew: Boolean) : Parcelable
