package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

/**
 * Stores the remaining refund time and ends the refund countdown once it runs out.
 */
internal class `RefundCountdownTick`(
    private val remainingRefundTime: MutableLongState,
    private val isRefundDown: MutableState<Boolean>,
) : Function1<Long, Unit> {
    override fun invoke(remainingTime: Long) {
        AtomicExchangerTxCardHelper.setRemainingRefundTime(remainingRefundTime, remainingTime)
        // Zero or negative time, e.g. a tick of 0 or -5, ends the countdown; this never sets the
        // flag back to true.
        if (AtomicExchangerTxCardHelper.readRemainingRefundTime(remainingRefundTime) <= 0L) {
            AtomicExchangerTxCardHelper.setIsRefundDown(isRefundDown, false)
        }
    }
}
