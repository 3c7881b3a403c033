/*
 * Suspends until the bottom sheet is hidden; nothing else happens.
 */
package org.jaltato.wallet.modules.contacts.screen

import androidx.compose.material.ModalBottomSheetState

internal suspend fun hideSheetDismiss(bottomSheetState: ModalBottomSheetState) {
    bottomSheetState.hide()
}
