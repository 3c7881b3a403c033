package org.jaltato.wallet.jaltato.kyc.support

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.subhead2_grey

/**
 * Shared instances of the support chat's stateless lambdas; the keys must not collide with any
 * other lambda's key. The compiler already emits ComposableSingletons$SupportChatFragmentKt for
 * the fragment's own lambdas, hence the name without the dollar.
 */
internal object ComposableSingletonsSupportChatFragmentKt {

    // Back icon of the toolbar button.
    @Suppress("UNCHECKED_CAST")
    internal val `lambda-1`: @Composable () -> Unit = composableLambdaInstance(
        key = 1722405113,
        tracked = false,
        block = @Composable {
            Icon(
                painter = painterResource(R.drawable.ic_back),
                contentDescription = "back",
                tint = ComposeAppTheme.colors.jacob
            )
        }
    ) as @Composable () -> Unit

    // Sticky header above the messages: who the chat is with.
    @Suppress("UNCHECKED_CAST")
    internal val `lambda-3`: @Composable LazyItemScope.(Int) -> Unit = composableLambdaInstance(
        key = 1722405115,
        tracked = false,
        block = @Composable { _: LazyItemScope, _: Int ->
            subhead2_grey(
                Translator.getString(R.string.support),
                Modifier.fillMaxWidth(),
                TextAlign.Center
            )
        }
    ) as @Composable LazyItemScope.(Int) -> Unit
}
