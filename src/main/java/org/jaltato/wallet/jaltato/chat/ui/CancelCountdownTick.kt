package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

/**
 * Stores the remaining cancel time and ends the cancel countdown once it runs out.
 */
internal class `CancelCountdownTick`(
    private val remainingCancelTime: MutableLongState,
    private val isCancelDown: MutableState<Boolean>,
) : Function1<Long, Unit> {
    override fun invoke(remainingTime: Long) {
        AtomicExchangerTxCardHelper.setRemainingCancelTime(remainingCancelTime, remainingTime)
        // Zero or negative time, e.g. a tick of 0 or -5, ends the countdown; this never sets the
        // flag back to true.
        if (AtomicExchangerTxCardHelper.readRemainingCancelTime(remainingCancelTime) <= 0L) {
            AtomicExchangerTxCardHelper.setIsCancelDown(isCancelDown, false)
        }
    }
}
