/*
 * Callback that asks the given focus requester to move input focus to its attached element.
 */
package org.jaltato.wallet.modules.contacts.screen

import androidx.compose.ui.focus.FocusRequester

private class RequestSearchFocus(private val focusRequester: FocusRequester) : Function0<Unit> {
    public override fun invoke() {
        focusRequester.requestFocus()
    }
}
