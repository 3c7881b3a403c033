/*
 * Shows an icon button with the back icon that pops the fragment's navigation back stack when
 * clicked.
 */
package org.jaltato.wallet.jaltato.payment

import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable

@Suppress("LocalVariableName")
internal class BackButton(
    private val fragment: PaymentsFragment,
) {
    @Composable
    operator fun invoke() {
        IconButton(
            onClick = NavigateBackAction(fragment),
            content = { BackIcon(fragment)() }
        )
    }
}
