/*
 * Suspends until the bottom sheet has hidden, with no follow-up action.
 */
package org.jaltato.wallet.modules.contacts.screen

import androidx.compose.material.ModalBottomSheetState

internal suspend fun hideSheetOnly(bottomSheetState: ModalBottomSheetState) {
    bottomSheetState.hide()
}
