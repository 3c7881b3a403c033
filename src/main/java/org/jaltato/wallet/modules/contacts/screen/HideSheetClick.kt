/*
 * Click handler that, when invoked, launches a coroutine in the given scope to hide the bottom
 * sheet, because hide() suspends and invoke cannot.
 */
package org.jaltato.wallet.modules.contacts.screen

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class HideSheetClick(private val coroutineScope: CoroutineScope, private val bottomSheetState: ModalBottomSheetState) : Function0<Unit> {
    public override fun invoke() {
        coroutineScope.launch {
            hideSheetOnly(bottomSheetState)
        }
    }
}
