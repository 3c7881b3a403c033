/*
 * Search field change callback that stores the new text in the shared state, then passes it to the
 * view model as the query.
 */
package org.jaltato.wallet.modules.contacts.screen

import androidx.compose.runtime.MutableState
import org.jaltato.wallet.modules.contacts.viewmodel.ContactsViewModel

private class SearchTextChange(
    private val viewModel: ContactsViewModel,
    private val searchText: MutableState<String>,
) : Function1<String, Unit> {
    public override fun invoke(value: String) {
        searchText.value = value
        viewModel.onEnterQuery(value)
    }
}
