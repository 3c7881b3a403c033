/*
 * Leaves the screen by popping the fragment's navigation back stack, which returns to the previous
 * destination.
 */
package org.jaltato.wallet.jaltato.payment

import androidx.navigation.fragment.findNavController

@Suppress("LocalVariableName")
internal class NavigateBackAction(
    private val fragment: PaymentsFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.findNavController().popBackStack()
    }
}
