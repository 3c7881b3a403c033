/*
 * Opens a modal bottom sheet from a plain callback. Because show suspends, it is launched in the
 * supplied coroutine scope.
 */
package org.jaltato.wallet.jaltato.multisig.send.advanced

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ShowModalSheetAction(
    private val coroutineScope: CoroutineScope,
    private val modalBottomSheetState: ModalBottomSheetState,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            modalBottomSheetState.show()
        }
    }
}
