/*
 * Wraps the given composable content and draws a grey prompt asking for an account name in front
 * of it, driven by the shared name text state. The check reads the state on every recomposition,
 * so the prompt appears and disappears as the text is cleared or typed.
 */
package org.jaltato.wallet.jaltato.exchanger.profile

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import kotlin.jvm.internal.Ref
import org.jaltato.wallet.R
import org.jaltato.wallet.ui.compose.ComposeAppTheme

class PlaceholderTextDecorator(
    private val textState: Ref.ObjectRef<MutableState<String>>
) : @Composable (@Composable () -> Unit) -> Unit {
    @Composable
    override fun invoke(content: @Composable () -> Unit) {
        // Placeholder is shown only while the field is empty
        if (textState.element.value.isEmpty()) {
            // Ellipsis with maxLines 1 keeps a long localized prompt on one truncated line.
            Text(
                text = stringResource(R.string.enter_an_account_name),
                color = ComposeAppTheme.colors.grey,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
        // The wrapped content is composed on every call, with or without text; only the
        // placeholder is conditional.
        content()
    }
}
