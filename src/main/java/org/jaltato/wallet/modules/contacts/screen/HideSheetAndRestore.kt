/*
 * Hides the bottom sheet and only after that starts the restore launcher, passing the JSON MIME
 * type as its sole input.
 */
package org.jaltato.wallet.modules.contacts.screen

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material.ModalBottomSheetState

internal suspend fun hideSheetAndRestore(
    bottomSheetState: ModalBottomSheetState,
    restoreLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
) {
    bottomSheetState.hide()
    restoreLauncher.launch(arrayOf("application/json"))
}
