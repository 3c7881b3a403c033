/*
 * Click handler that launches a coroutine in the supplied scope to run hideSheetDismiss, so invoke
 * returns before the sheet finishes hiding.
 */
package org.jaltato.wallet.modules.contacts.screen

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class HideSheetDismissClick(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: ModalBottomSheetState,
) : Function0<Unit> {
    public override fun invoke() {
        coroutineScope.launch {
            hideSheetDismiss(bottomSheetState)
        }
    }
}
