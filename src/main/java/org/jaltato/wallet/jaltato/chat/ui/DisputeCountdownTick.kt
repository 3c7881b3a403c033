package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

/** Updates the dispute countdown and clears the dispute flag once it has run out. */
internal class DisputeCountdownTick(
    private val remainingDisputeTime: MutableLongState,
    private val isDisputeDown: MutableState<Boolean>,
) : (Long) -> Unit {
    override fun invoke(remainingTime: Long) {
        remainingDisputeTime.longValue = remainingTime
        // Zero or negative time, such as a late tick at -1000, clears the flag; ticks never set it
        // back.
        if (remainingDisputeTime.longValue <= 0L) {
            isDisputeDown.value = false
        }
    }
}
