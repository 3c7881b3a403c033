/*
 * Supplies the small Compose pieces and callbacks that the bank dialog's content uses: a back
 * button that dismisses the fragment, a placeholder decoration for the search field, and lambdas
 * that route keyboard and search input. Typing and clearing both reach the view model as Search
 * events, and clearing sends an empty query.
 */
package org.jaltato.wallet.jaltato.payment.select

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.sp
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.entities.KeyboardHelper
import org.jaltato.wallet.jaltato.payment.ui.BankEvent
import org.jaltato.wallet.jaltato.payment.ui.BankState
import org.jaltato.wallet.ui.compose.ComposeAppTheme

@Composable
fun BankBackButton(fragment: BankDialogFragment) {
    IconButton(onClick = { fragment.dismiss() }) {
        Icon(
            painter = painterResource(R.drawable.ic_back),
            contentDescription = fragment.getString(R.string.action_back),
            tint = ComposeAppTheme.colors.jacob,
        )
    }
}

@Composable
fun BankSearchDecoration(
    fragment: BankDialogFragment,
    uiState: State<BankState>,
    innerTextField: @Composable () -> Unit
) {
    // The hint shows only while the state's search string is empty, but the real text field below
    // is always drawn.
    if (uiState.value.search.isEmpty()) {
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = fragment.getString(R.string.search_by_bank),
            color = ComposeAppTheme.colors.grey,
            fontSize = 16.sp
        )
    }

    innerTextField()
}

/**
 * The returned lambda calls requireContext only when the keyboard action fires, so the fragment
 * must still be attached at that moment.
 */
fun BankDialogFragment.hideKeyboardAction(): KeyboardActionScope.() -> Unit {
    return {
        KeyboardHelper.hideKeyboard(requireContext(), view)
    }
}

fun BankDialogFragment.searchAction(): (String) -> Unit {
    return { viewModel.onEvent(BankEvent.Search(it)) }
}

/**
 * Clearing reuses the Search event with an empty string, so it takes the same path as typing.
 */
fun BankDialogFragment.clearSearchAction(): () -> Unit {
    return { viewModel.onEvent(BankEvent.Search("")) }
}
