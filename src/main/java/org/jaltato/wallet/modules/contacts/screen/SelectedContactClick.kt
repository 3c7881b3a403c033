/*
 * Click handler that reads the currently selected contact and, if there is one, launches a
 * coroutine that hides the bottom sheet and then navigates to that contact.
 */
package org.jaltato.wallet.modules.contacts.screen

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jaltato.wallet.modules.contacts.model.Contact

private class SelectedContactClick(
    private val selectedContactDelegate: MutableState<Contact?>,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: ModalBottomSheetState,
    private val onNavigateToContact: (Contact) -> Unit,
) : Function0<Unit> {
    public override fun invoke() {
        val contact: Contact? = selectedContactDelegate.value
        // With no selected contact the click does nothing, and the sheet stays open.
        if (contact != null) {
            coroutineScope.launch {
                hideSheetAndNavigate(bottomSheetState, onNavigateToContact, contact)
            }
        }
    }
}
