/*
 * Builds top app bars that switch between a title and a single-line search field. SearchBar keeps
 * its own open flag and text in saveable state and reports each change, while MainAppBar holds no
 * state: the caller passes the OPENED or CLOSED SearchWidgetState and the text, and gets callbacks
 * for edits, search, closing and back. Both draw the field with SearchTextField and the back arrow
 * with BackIcon, on a tyler background with no elevation.
 */
package org.jaltato.wallet.ui.compose.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.exchange.p2p.SearchWidgetState
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString

/**
 * A single-line themed field whose keyboard shows a search key; each keystroke goes to
 * onTextChange and the search key passes the text shown at that moment to onSearch. It keeps no
 * text of its own, so the caller must feed the edited value back as text or typing has no visible
 * effect.
 */
@Composable
private fun SearchTextField(
    text: String,
    hint: String?,
    onTextChange: (String) -> Unit,
    onSearch: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Both indicator colors equal the tyler background, so the underline blends into the field
    // whether or not it has focus.
    TextField(
        value = text,
        onValueChange = onTextChange,
        modifier = modifier,
        placeholder = hint?.let {
            {
                // Built only when hint is not null; with a null hint the field shows no
                // placeholder.
                Text(
                    text = it,
                    color = ComposeAppTheme.colors.grey50,
                    style = ComposeAppTheme.typography.body,
                )
            }
        },
        textStyle = ComposeAppTheme.typography.body,
        singleLine = true,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = { onSearch(text) }),
        colors = TextFieldDefaults.textFieldColors(
            textColor = ComposeAppTheme.colors.leah,
            backgroundColor = ComposeAppTheme.colors.tyler,
            cursorColor = ComposeAppTheme.colors.jacob,
            focusedIndicatorColor = ComposeAppTheme.colors.tyler,
            unfocusedIndicatorColor = ComposeAppTheme.colors.tyler,
        ),
    )
}

/**
 * The back arrow, tinted jacob, with a localised description for screen readers; the caller's
 * onClick decides what back means.
 */
@Composable
private fun BackIcon(onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(
            painter = painterResource(id = R.drawable.ic_back),
            contentDescription = stringResource(R.string.action_back),
            tint = ComposeAppTheme.colors.jacob,
        )
    }
}

/**
 * A bar with [title] and a search icon. The icon turns the bar into a search field, each edit goes
 * to [onSearchTextChanged], and closing the field sends an empty text. The back icon closes the
 * field, or calls [onCancelSearchClick] when the field is not open.
 */
@Composable
fun SearchBar(
    title: String,
    searchHintText: String,
    onCancelSearchClick: () -> Unit,
    onSearchTextChanged: (String) -> Unit,
) {
    // rememberSaveable keeps the open flag and the typed text across recreation such as rotation,
    // so an open search stays open with its text.
    var searchMode by rememberSaveable { mutableStateOf(false) }
    var searchText by rememberSaveable { mutableStateOf("") }

    TopAppBar(
        title = {
            if (searchMode) {
                // Each keystroke updates the local text first and then reports it; the keyboard's
                // search key resends the current text through the same callback.
                SearchTextField(
                    text = searchText,
                    hint = searchHintText,
                    onTextChange = {
                        searchText = it
                        onSearchTextChanged(it)
                    },
                    onSearch = onSearchTextChanged,
                    modifier = Modifier.fillMaxWidth(),
                )
            } else {
                Text(
                    text = title,
                    color = ComposeAppTheme.colors.leah,
                    style = ComposeAppTheme.typography.headline2,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        },
        navigationIcon = {
            BackIcon(
                onClick = {
                    if (searchMode) {
                        // Closing resets the local text and reports an empty text, so a caller
                        // filtering on the reported text gets its full list back, and reopening
                        // starts from an empty field.
                        searchMode = false
                        searchText = ""
                        onSearchTextChanged("")
                    } else {
                        // With no search open, back is handed to the caller.
                        onCancelSearchClick()
                    }
                },
            )
        },
        actions = {
            if (!searchMode) {
                // The search icon shows only while the field is closed; tapping it opens the field
                // and reports nothing until the first keystroke.
                IconButton(onClick = { searchMode = true }) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_search),
                        contentDescription = searchHintText,
                        tint = ComposeAppTheme.colors.jacob,
                    )
                }
            }
        },
        backgroundColor = ComposeAppTheme.colors.tyler,
        elevation = 0.dp,
    )
}

/**
 * The bar for the token lists: the title with a search icon while [searchWidgetState] is CLOSED,
 * and a search field holding [searchTextState] while it is OPENED.
 */
@Composable
fun MainAppBar(
    title: TranslatableString,
    searchWidgetState: SearchWidgetState,
    searchTextState: String,
    onTextChange: (String) -> Unit,
    onCloseClicked: () -> Unit,
    onSearchClicked: (String) -> Unit,
    onSearchTriggered: () -> Unit,
    onBackClicked: () -> Unit,
) {
    // Draws one of two bars from the caller's state; nothing here changes searchWidgetState, so
    // onSearchTriggered and onCloseClicked must lead the caller to pass OPENED or CLOSED back.
    when (searchWidgetState) {
        SearchWidgetState.CLOSED -> {
            TopAppBar(
                title = {
                    Text(
                        text = title.getString(),
                        color = ComposeAppTheme.colors.leah,
                        style = ComposeAppTheme.typography.headline2,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                },
                navigationIcon = { BackIcon(onClick = onBackClicked) },
                actions = {
                    IconButton(onClick = onSearchTriggered) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_search),
                            contentDescription = stringResource(R.string.search),
                            tint = ComposeAppTheme.colors.jacob,
                        )
                    }
                },
                backgroundColor = ComposeAppTheme.colors.tyler,
                elevation = 0.dp,
            )
        }
        // In both states the back arrow calls onBackClicked; it does not close the field, which
        // only the close icon asks for.
        SearchWidgetState.OPENED -> {
            TopAppBar(
                title = {
                    SearchTextField(
                        text = searchTextState,
                        hint = stringResource(R.string.search),
                        onTextChange = onTextChange,
                        onSearch = onSearchClicked,
                        modifier = Modifier.fillMaxWidth(),
                    )
                },
                navigationIcon = { BackIcon(onClick = onBackClicked) },
                actions = {
                    IconButton(
                        onClick = {
                            if (searchTextState.isNotEmpty()) {
                                // A tap with text present clears it through onTextChange and
                                // leaves the field open; a tap on an empty field asks the caller
                                // to close it. With "eth" typed, the first tap clears the text and
                                // the second calls onCloseClicked.
                                onTextChange("")
                            } else {
                                onCloseClicked()
                            }
                        },
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_close),
                            contentDescription = stringResource(R.string.Button_Close),
                            tint = ComposeAppTheme.colors.jacob,
                        )
                    }
                },
                backgroundColor = ComposeAppTheme.colors.tyler,
                elevation = 0.dp,
            )
        }
    }
}
