package org.jaltato.wallet.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * An address as the user entered or picked it; hex is the address text itself.
 */
@Parcelize
data class Address(val hex: String) : Parcelable
