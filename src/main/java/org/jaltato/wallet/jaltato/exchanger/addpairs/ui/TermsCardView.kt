/*
 * Renders an editable text field for an exchanger's terms text, followed by a character counter.
 * The field keeps no text of its own: it shows settings.exchangersPolicy, and each accepted edit
 * goes to the view model as a PairEvent.Terms event. The text changes on screen only when a new
 * settings value arrives. Blank input and the trailing delete icon both send null to clear the
 * terms.
 */
package org.jaltato.wallet.jaltato.exchanger.addpairs.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.exchanger.addpairs.PairViewModel
import org.jaltato.wallet.jaltato.exchanger.addpairs.models.PairEvent
import org.jaltato.wallet.jaltato.models.exchanger.ExchangerSettingObj
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.captionSB_grey

@Composable
fun TermsCardView(
    settings: ExchangerSettingObj,
    viewModel: PairViewModel
) {
    // A null policy shows as an empty field. An edit that would push the text past 1000 characters
    // sends no event, so the field keeps showing the previous value. For example, a paste that
    // would make the text 1005 characters long is ignored.
    TextField(
        value = settings.exchangersPolicy ?: "",
        onValueChange = { value ->
            if (value.length <= 1000) {
                // Whitespace-only input such as "   " is sent as null rather than as spaces. This
                // is the same event the delete icon sends.
                if (value.isBlank()) {
                    viewModel.onEvent(PairEvent.Terms(null))
                } else {
                    // Any non-blank text is sent unchanged, with its leading and trailing spaces
                    // kept.
                    viewModel.onEvent(PairEvent.Terms(value))
                }
            }
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp, vertical = 4.dp),
        placeholder = {
            captionSB_grey(text = stringResource(R.string.comfortable_to_trade))
        },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
        trailingIcon = {
            Box(
                modifier = Modifier
                    .wrapContentSize()
                    .clip(CircleShape)
                    .wrapContentSize(Alignment.Center)
                    .background(color = ComposeAppTheme.colors.exchange_leah)
                    .clickable(
                        onClick = {
                            viewModel.onEvent(PairEvent.Terms(null))
                        }
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // The icon has no click handler of its own. Taps reach the clickable modifier on
                // the enclosing circular Box.
                Icon(
                    painter = painterResource(id = R.drawable.ic_delete_20),
                    contentDescription = stringResource(R.string.cancel),
                    modifier = Modifier
                        .padding(2.dp),
                    tint = ComposeAppTheme.colors.jacob
                )
            }
        },
        colors = TextFieldDefaults.textFieldColors(
            textColor = ComposeAppTheme.colors.leah,
            backgroundColor = ComposeAppTheme.colors.lawrence,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            disabledIndicatorColor = Color.Transparent
        )
    )
    // orEmpty makes a null policy read as 0/1000. The 1000 here has to match the length check in
    // onValueChange.
    captionSB_grey(
        text = "${settings.exchangersPolicy.orEmpty().length}/1000",
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
    )
}
