package org.jaltato.wallet.modules.contacts.screen

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import org.jaltato.wallet.R
import org.jaltato.wallet.ui.compose.components.body_grey50

@Composable
private fun SearchFieldDecoration(searchText: String, innerTextField: @Composable () -> Unit) {
    // Hint is shown only while the search field is empty
    if (searchText.length == 0) {
        body_grey50(stringResource(R.string.Market_Search_Hint))
    }

    // Always composed, even while the hint shows, so the empty field still takes input.
    innerTextField()
}
