package org.jaltato.wallet.modules.sendtokenselect

import android.os.Parcelable
import java.math.BigDecimal
import kotlinx.parcelize.Parcelize

/** The address and amount a send screen opens with already filled in. */
@Parcelize
data class PrefilledData(val address: String, val amount: BigDecimal? = null) : Parcelable
