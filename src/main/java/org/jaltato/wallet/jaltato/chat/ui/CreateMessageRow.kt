/*
 * Renders a chat composer row with an attach button, a single-line text field and a send button.
 * The typed draft lives in local saveable state, and the draft is sent through chatHandler as
 * ChatEvent.SendText either by the keyboard's Done action or by the send button. The attach button
 * only calls pickImage, and focusing the field reports OrderEvent.Collapse through eventHandler
 * while expand is true.
 */
package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Attachment
import androidx.compose.material.icons.filled.Send
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.chat.model.ChatEvent
import org.jaltato.wallet.jaltato.chat.model.OrderEvent
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.HsIconButton

@Composable
fun CreateMessageRow(
    expand: Boolean,
    eventHandler: (OrderEvent) -> Unit,
    chatHandler: (ChatEvent) -> Unit,
    pickImage: () -> Unit
) {
    // rememberSaveable keeps the unsent draft across recomposition and saved-state restoration,
    // such as a configuration change; it starts empty.
    val inputMessage = rememberSaveable { mutableStateOf("") }
    // The row has a fixed height of 54dp, and both buttons use fillMaxHeight so their touch
    // targets span that full height.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp)
            .background(ComposeAppTheme.colors.lawrence),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Attaching only hands control to pickImage; nothing it picks flows back into this row.
        HsIconButton(
            pickImage,
            modifier = Modifier.fillMaxHeight(),
            content = {
                Icon(
                    imageVector = Icons.Filled.Attachment,
                    contentDescription = stringResource(id = R.string.Chat_Attach),
                    tint = ComposeAppTheme.colors.leah
                )
            }
        )
        // weight(1f) gives the field all the width left between the two buttons. onValueChange
        // keeps at most the first 1000 characters, so pasting 1,200 characters stores only the
        // first 1,000.
        TextField(
            modifier = Modifier
                .weight(1f)
                // Collapse the expanded order panel once the input gets focus
                .onFocusChanged {
                    // This fires only on a change into focus while expand is true, so refocusing
                    // with the panel already collapsed sends nothing.
                    if (it.isFocused && expand)
                        eventHandler.invoke(OrderEvent.Collapse(""))
                },
            colors = TextFieldDefaults.textFieldColors(
                textColor = ComposeAppTheme.colors.leah,
                backgroundColor = ComposeAppTheme.colors.lawrence,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                disabledIndicatorColor = Color.Transparent
            ),
            value = inputMessage.value,
            onValueChange = { inputMessage.value = it.take(1000) },
            placeholder = { Text(stringResource(id = R.string.Chat_Hint)) },
            keyboardOptions = KeyboardOptions.Default.copy(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(
                onDone = {
                    if (!inputMessage.value.isBlank()) {
                        // isBlank skips empty and whitespace-only drafts such as "   ", but a
                        // non-blank draft is sent untrimmed, keeping any leading or trailing
                        // spaces.
                        chatHandler.invoke(ChatEvent.SendText(inputMessage.value))
                        // The draft is read as the event argument before this reset, so clearing
                        // afterwards cannot send an empty message.
                        inputMessage.value = ""
                    }
                },
            )
        )
        // The send button repeats the Done-action logic, so any change to the sending rules has to
        // be made in both places.
        HsIconButton(
            modifier = Modifier.fillMaxHeight(),
            onClick = {
                if (!inputMessage.value.isBlank()) {
                    chatHandler.invoke(ChatEvent.SendText(inputMessage.value))
                    inputMessage.value = ""
                }
            },
            content = {
                Icon(
                    imageVector = Icons.Filled.Send,
                    contentDescription = stringResource(id = R.string.Chat_Send),
                    tint = ComposeAppTheme.colors.leah
                )
            }
        )
    }
}
