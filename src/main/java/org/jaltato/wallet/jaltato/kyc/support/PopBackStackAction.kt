package org.jaltato.wallet.jaltato.kyc.support

import androidx.navigation.NavController

// Pops back to the graph's start destination unless POP_TO_MAIN is false.
internal class PopBackStackAction(
    private val fragment: SupportChatFragment,
    private val navController: NavController,
) : () -> Unit {
    /**
     * A missing POP_TO_MAIN argument counts as true. requireArguments() throws if the fragment has
     * no arguments bundle.
     */
    override fun invoke() {
        if (fragment.requireArguments().getBoolean("POP_TO_MAIN", true)) {
            // inclusive = false keeps the start destination on the stack and clears everything
            // above it.
            navController.popBackStack(navController.graph.startDestinationId, false)
        } else {
            navController.popBackStack()
        }
    }
}
