/*
 * Clears the error flag, waits 250 ms, then raises it only if errors remain, so errors that clear
 * within the delay are never shown.
 */
package org.jaltato.wallet.jaltato.exchanger.addpairs

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.delay
import org.jaltato.wallet.jaltato.exchanger.addpairs.models.PairState

suspend fun showErrorAfterDelay(showError: MutableState<Boolean>, uiState: State<PairState>) {
    showError.value = false
    delay(250)
    if (uiState.value.errors().isNotEmpty()) {
        showError.value = true
    }
}
