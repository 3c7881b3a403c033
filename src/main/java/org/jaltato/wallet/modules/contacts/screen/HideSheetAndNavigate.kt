/*
 * Suspends until the bottom sheet has finished hiding, then hands the contact to the navigation
 * callback.
 */
package org.jaltato.wallet.modules.contacts.screen

import androidx.compose.material.ModalBottomSheetState
import org.jaltato.wallet.modules.contacts.model.Contact

internal suspend fun hideSheetAndNavigate(
    bottomSheetState: ModalBottomSheetState,
    onNavigateToContact: (Contact) -> Unit,
    contact: Contact,
) {
    bottomSheetState.hide()
    onNavigateToContact(contact)
}
