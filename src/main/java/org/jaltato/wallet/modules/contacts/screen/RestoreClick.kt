/*
 * Click handler that launches a coroutine to hide the bottom sheet and then start the restore
 * launcher for JSON files.
 */
package org.jaltato.wallet.modules.contacts.screen

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class RestoreClick(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: ModalBottomSheetState,
    private val restoreLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
) : Function0<Unit> {
    public override fun invoke() {
        // A coroutine is needed because hideSheetAndRestore suspends while the sheet hides.
        coroutineScope.launch {
            hideSheetAndRestore(bottomSheetState, restoreLauncher)
        }
    }
}
