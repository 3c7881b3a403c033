/*
 * Draws the back drawable tinted with the theme's jacob color, using the fragment's localized
 * back-action string as the content description for accessibility services.
 */
package org.jaltato.wallet.jaltato.payment

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import org.jaltato.wallet.R
import org.jaltato.wallet.ui.compose.ComposeAppTheme

@Suppress("LocalVariableName")
internal class BackIcon(
    private val fragment: PaymentsFragment,
) {
    @Composable
    operator fun invoke() {
        Icon(
            painter = painterResource(R.drawable.ic_back),
            contentDescription = fragment.getString(R.string.action_back),
            tint = ComposeAppTheme.colors.jacob
        )
    }
}
