/*
 * Decorates the country search field by drawing a grey hint while the query is empty, followed by
 * the editable field.
 */
package org.jaltato.wallet.jaltato.payment.select

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.payment.ui.CountryState
import org.jaltato.wallet.ui.compose.ComposeAppTheme

/**
 * Reading uiState.value inside this composable makes it recompose when the query changes, so the
 * hint appears and disappears as the user types.
 */
@Composable
internal fun CountryDialogFragment.SearchDecorationBox(
    uiState: State<CountryState>,
    innerTextField: @Composable () -> Unit
) {
    // Placeholder shown while the search field is empty
    if (uiState.value.search.isEmpty()) {
        Text(
            text = getString(R.string.search_by_country),
            modifier = Modifier.fillMaxWidth(),
            color = ComposeAppTheme.colors.grey,
            fontSize = 16.sp
        )
    }
    // Emitted on both paths, so the field stays visible; only the hint depends on the query.
    innerTextField()
}
