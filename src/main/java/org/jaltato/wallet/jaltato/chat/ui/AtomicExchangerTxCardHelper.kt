/*
 * Holds no state of its own: every method reads or writes only the value of the Compose holder it
 * is given, so the card that creates the holders owns them and their lifetime. A write here makes
 * each composable that read that holder recompose. Paired set and read methods on the same holder
 * always see each other's writes at once, because the holder is shared and not copied.
 */
package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/** Reads and writes the state holders of AtomicExchangerTxCard for its action classes. */
internal object AtomicExchangerTxCardHelper {

    /**
     * The dialog's visibility is only ever the boolean passed in; nothing checks the current
     * value, so a repeated true is harmless.
     */
    fun setConfirmDialog(confirmDialog: MutableState<Boolean>, show: Boolean) {
        confirmDialog.value = show
    }

    fun setDoubleClickConfirm(doubleClickConfirm: MutableState<String>, status: String) {
        doubleClickConfirm.value = status
    }

    fun setDoubleClick(doubleClick: MutableState<String>, status: String) {
        doubleClick.value = status
    }

    /**
     * MutableLongState keeps the value as a primitive long, so frequent writes by a countdown do
     * not box.
     */
    fun setRemainingCancelTime(remainingCancelTime: MutableLongState, time: Long) {
        remainingCancelTime.longValue = time
    }

    fun readRemainingCancelTime(remainingCancelTime: MutableLongState): Long = remainingCancelTime.longValue

    fun setIsCancelDown(isCancelDown: MutableState<Boolean>, running: Boolean) {
        isCancelDown.value = running
    }

    fun setRemainingRefundTime(remainingRefundTime: MutableLongState, time: Long) {
        remainingRefundTime.longValue = time
    }

    fun readRemainingRefundTime(remainingRefundTime: MutableLongState): Long = remainingRefundTime.longValue

    fun setIsRefundDown(isRefundDown: MutableState<Boolean>, running: Boolean) {
        isRefundDown.value = running
    }

    /**
     * A read inside a composition subscribes the caller, so it recomposes each time the angle
     * changes.
     */
    fun readRotationAngle(rotationAngle: State<Float>): Float = rotationAngle.value
}
