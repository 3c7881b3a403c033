/*
 * Holds two composable lambdas for the payment screen, a back-button icon and a hint line for a
 * lazy list. Each is built once, when the object is first used, and then reused on every
 * composition instead of being created again.
 */
package org.jaltato.wallet.jaltato.payment

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.ui.compose.ComposeAppTheme

/**
 * Each field casts the lambda object from composableLambdaInstance to the plain function type its
 * callers expect, which is why the unchecked-cast warning is suppressed.
 */
internal object
`ComposableSingletons$PaymentFragmentKt` {

    // Back button icon.
    @Suppress("UNCHECKED_CAST")
    internal val `lambda-1`: @Composable () -> Unit = composableLambdaInstance(
        key = 1249976173,
        tracked = false,
        block = @Composable {
            // The tint is read from ComposeAppTheme during composition, so the icon follows the
            // colors of the active theme.
            Icon(
                painter = painterResource(id = R.drawable.ic_back),
                contentDescription = "back button",
                tint = ComposeAppTheme.colors.jacob
            )
        }
    ) as @Composable () -> Unit

    // List item with the bidding hint text.
    @Suppress("UNCHECKED_CAST")
    internal val `lambda-2`: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
        key = -364212706,
        tracked = false,
        block = @Composable { _: LazyItemScope ->
            Text(
                text = Translator.getString(R.string.hints_during_bidding),
                modifier = Modifier.padding(top = 15.dp),
                color = ComposeAppTheme.colors.grey,
                fontSize = 13.sp
            )
        }
    ) as @Composable LazyItemScope.() -> Unit
}
