/*
 * Parcelable record of a chosen swap: its tokens, both amounts, gas units, slippage and an
 * optional recipient. Being Parcelable lets it travel between Android components, and the
 * recipient defaults to null.
 */
package org.jaltato.wallet.modules.swap.wowmax

import android.os.Parcelable
import io.taldano.marketkit.models.Token
import kotlinx.parcelize.Parcelize
import org.jaltato.wallet.entities.Address
import java.math.BigDecimal

@Parcelize
data class WowMaxSwapParameters(
    val tokenFrom: Token,
    val tokenTo: Token,
    val amountFrom: BigDecimal,
    val amountTo: BigDecimal,
    val gasUnitsConsumed: Long,
    val slippage: BigDecimal,
    val recipient: Address? = null
) : Parcelable
