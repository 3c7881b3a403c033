/*
 * Draws a one-line search bar for the currency dialog: a search icon, a text field and, while the
 * query is not empty, a clear icon. The field's text is read from uiState.value.search, so the bar
 * recomposes whenever that state changes, and typed text shows only once the state itself changes.
 * Edits, the keyboard Done action, the decoration and the clear tap are all handed to helper
 * functions that take the fragment, so the composable holds no state of its own.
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
import org.jaltato.wallet.jaltato.payment.ui.CountryState
import org.jaltato.wallet.ui.compose.ComposeAppTheme

/**
 * Holds a State rather than a plain value, so each call to invoke reads the latest search text.
 */
class CurrencySearchContent(
    private val fragment: CurrencyDialogFragment,
    private val uiState: State<CountryState>,
) {

    @Composable
    operator fun invoke() {

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.padding(8.dp)
        ) {
            

                // With the field weighted, it fills whatever width is left after the search icon
                // and, when shown, the clear icon.
                Row(horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.padding(end = 8.dp)) {
                    Image(
                        painterResource(id = R.drawable.ic_search),
                        contentDescription = Translator.getString(R.string.search),
                        colorFilter = ColorFilter.tint(ComposeAppTheme.colors.grey),
                        alignment = Alignment.Center,
                        modifier = Modifier
                            .padding(start = 8.dp)
                            .size(22.dp)
                    )

                    // The helpers are called on every recomposition, and the functions they return
                    // become this field's callbacks and decoration.
                    BasicTextField(
                        value = uiState.value.search,
                        onValueChange = searchTextChanged(fragment),
                        modifier = Modifier
                            .weight(weight = 1f)
                            .height(25.dp)
                            .padding(horizontal = 8.dp),
                        textStyle = TextStyle(
                            color = ComposeAppTheme.colors.jacob,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal
                        ),
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Text,
                        ),
                        keyboardActions = KeyboardActions(onDone = searchKeyboardDone(fragment)),
                        singleLine = true,
                        maxLines = 1,
                        decorationBox = searchDecoration(fragment, uiState),
                    )
                    // The clear icon exists only while the query has text, so once the search is
                    // emptied the button goes away.
                    if (uiState.value.search.isNotEmpty()) {
                        Image(
                            painterResource(id = R.drawable.ic_liquidity_delete),
                            contentDescription = fragment.getString(R.string.clear),
                            modifier = Modifier
                                .size(20.dp)
                                .clickable { clearSearchClicked(fragment) }
                        )
                    }
                }

        }
    }
}
