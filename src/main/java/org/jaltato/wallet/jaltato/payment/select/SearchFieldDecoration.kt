/*
 * Decoration for the currency search field. It shows a grey hint while the query held in
 * CountryState is empty, and always draws the real text field after it.
 */
package org.jaltato.wallet.jaltato.payment.select

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.payment.ui.CountryState
import org.jaltato.wallet.ui.compose.ComposeAppTheme

@Composable
internal fun SearchFieldDecoration(
    fragment: CurrencyDialogFragment,
    uiStateDelegate: State<CountryState>,
    innerTextField: @Composable () -> Unit) {
    val uiState by uiStateDelegate

    // Reading uiState here makes the hint appear or vanish as the search text changes.
    if (uiState.search.isEmpty()) {
        Text(
            text = fragment.getString(R.string.search_by_currency),
            modifier = Modifier.fillMaxWidth(),
            color = ComposeAppTheme.colors.grey,
            fontSize = 16.sp,
        )
    }

    innerTextField()
}
