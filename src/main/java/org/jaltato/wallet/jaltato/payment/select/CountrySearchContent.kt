/*
 * Draws a one-line country search bar: a grey search icon, a text field bound to the search string
 * in CountryState, and a clear icon. Text is not kept locally. Each edit and each clear tap is
 * sent to the fragment's view model as CountryEvent.Search, and the field shows whatever search
 * value the current state holds.
 */
package org.jaltato.wallet.jaltato.payment.select

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.payment.ui.CountryEvent
import org.jaltato.wallet.jaltato.payment.ui.CountryState
import org.jaltato.wallet.ui.compose.ComposeAppTheme

/**
 * Reads uiState.value during composition, so each new CountryState redraws the field, the
 * placeholder and the clear icon together.
 */
@Composable
internal fun CountrySearchContent(
    fragment: CountryDialogFragment,
    uiState: State<CountryState>
) {
    Column(
        Modifier.padding(vertical = 8.dp, horizontal = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The row keeps fixed sizes for both icons, and the text field takes the remaining width
        // through its weight of 1.
        Row(
            modifier = Modifier
                .padding(end = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // This icon is decorative and has no click handler; its description comes from
            // Translator rather than from the fragment.
            Image(
                painter = painterResource(R.drawable.ic_search),
                contentDescription = Translator.getString(R.string.search),
                modifier = Modifier
                    .padding(start = 8.dp)
                    .size(22.dp),
                alignment = Alignment.Center,
                colorFilter = ColorFilter.tint(ComposeAppTheme.colors.grey)
            )

            // The field is controlled: onValueChange only sends an event, so typed text appears
            // only once the state carries it. For example, typing "a" after "Fr" sends
            // Search("Fra"), and "Fra" is drawn when uiState.value.search becomes "Fra". The Done
            // key only clears focus from the fragment's view.
            BasicTextField(
                value = uiState.value.search,
                onValueChange = { search -> fragment.viewModel.onEvent(CountryEvent.Search(search)) },
                modifier = Modifier
                    .weight(1f)
                    .height(25.dp)
                    .padding(horizontal = 8.dp),
                textStyle = TextStyle(
                    color = ComposeAppTheme.colors.jacob,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal
                ),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Text
                ),
                keyboardActions = KeyboardActions(onDone = {
                    fragment.view?.clearFocus()
                }),
                singleLine = true,
                maxLines = 1,
                decorationBox = { innerTextField ->
                    if (uiState.value.search.isEmpty()) {
                        // The placeholder is drawn under innerTextField only while the search is
                        // empty, so it disappears with the first character in state.
                        Text(
                            fragment.getString(R.string.search),
                            color = ComposeAppTheme.colors.grey50,
                            style = ComposeAppTheme.typography.subhead1
                        )
                    }
                    innerTextField()
                }
            )
            // The clear icon shows only when there is text. Its tap sends Search(""), which brings
            // the placeholder back once the state is empty.
            if (uiState.value.search.isNotEmpty()) {
                Image(
                    painter = painterResource(R.drawable.ic_liquidity_delete),
                    contentDescription = fragment.getString(R.string.clear),
                    modifier = Modifier
                        .size(20.dp)
                        .clickable { fragment.viewModel.onEvent(CountryEvent.Search("")) },
                )
            }
        }
    }
}
