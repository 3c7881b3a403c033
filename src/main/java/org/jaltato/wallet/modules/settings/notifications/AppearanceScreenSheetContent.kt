/*
 * Supplies bottom-sheet content as a composable function object that takes a ColumnScope and
 * renders AppCloseWarningBottomSheet.
 */
package org.jaltato.wallet.modules.settings.notifications

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AppearanceScreenSheetContent(
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // The close-and-restart callback launches in the given scope because hiding the sheet is a
        // suspending call that runs while the sheet animates.
        AppCloseWarningBottomSheet(
            onCloseAndRestart = { scope.launch { sheetState.hide() } },
            onCancel = { }
        )
    }
}
