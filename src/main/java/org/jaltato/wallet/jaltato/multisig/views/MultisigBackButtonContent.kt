/*
 * Back button for the multisig address screen; a tap pops navigation back to the main fragment.
 */
package org.jaltato.wallet.jaltato.multisig.views

import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable

internal class MultisigBackButtonContent(
    private val fragment: MultisigAddressFragment
) {
    @Composable
    operator fun invoke() {
        IconButton(
            onClick = PopToMainAction(fragment),
            content = `ComposableSingletons$MultisigAddressFragmentKt`.`lambda-1`
        )
    }
}
