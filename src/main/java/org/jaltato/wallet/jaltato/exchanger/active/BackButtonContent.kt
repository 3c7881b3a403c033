/*
 * Renders a Compose icon button whose click pops the owning fragment's navigation back stack,
 * returning to the previous destination.
 */
package org.jaltato.wallet.jaltato.exchanger.active

import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.fragment.findNavController

class BackButtonContent(
    private val fragment: DexFiatConfirmFragment,
) {
    @Composable
    operator fun invoke() {
        IconButton(
            onClick = { fragment.findNavController().popBackStack() },
            content = {}
        )
    }

}
