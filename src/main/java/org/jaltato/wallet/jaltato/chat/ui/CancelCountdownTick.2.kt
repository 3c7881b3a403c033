package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

/** Updates the cancel countdown and clears the cancel flag once it has run out. */
internal class CancelCountdownTick(
    private val remainingCancelTime: MutableLongState,
    private val isCancelDown: MutableState<Boolean>,
) : (Long) -> Unit {
    override fun invoke(remainingTime: Long) {
        remainingCancelTime.longValue = remainingTime
        // Zero or negative time, such as a late tick at -1000, clears the flag; ticks never set it
        // back.
        if (remainingCancelTime.longValue <= 0L) {
            isCancelDown.value = false
        }
    }
}
