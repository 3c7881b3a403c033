/*
 * Composable icon button whose click pops the back stack, either to the start destination or one
 * step back, depending on the fragment's POP_TO_MAIN argument.
 */
package org.jaltato.wallet.jaltato.kyc.support

import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

internal class SupportChatIconButtonContent(
    private val fragment: SupportChatFragment,
    private val navController: NavController,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(
            onClick = PopBackStackAction(fragment, navController),
            content = ComposableSingletonsSupportChatFragmentKt.`lambda-1`,
        )
    }
}
