/*
 * Click handler that returns to the main screen by unwinding the fragment's navigation back stack.
 */
package org.jaltato.wallet.jaltato.multisig.views

import androidx.navigation.fragment.findNavController

import org.jaltato.wallet.R

internal class PopToMainAction(
    private val fragment: MultisigAddressFragment
) : () -> Unit {
    override fun invoke() {
        // With false, the main fragment itself stays on the stack.
        fragment.findNavController().popBackStack(
            R.id.mainFragment,
            false
        )
    }
}
