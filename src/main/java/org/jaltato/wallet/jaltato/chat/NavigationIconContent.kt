/*
 * Composable wrapper that draws the given icon as a button that pops the navigation back stack
 * when clicked.
 */
package org.jaltato.wallet.jaltato.chat

import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

internal class NavigationIconContent(
    private val navController: NavController,
    private val fragment: ChatFragment,
    private val icon: @Composable () -> Unit
) {
    @Composable
    operator fun invoke() {
        IconButton(
            onClick = {
                // By default go back to the start destination, otherwise just one step back
                if (fragment.requireArguments().getBoolean("POP_TO_MAIN", true)) {
                    // Passing false keeps the start destination itself on the stack.
                    navController.popBackStack(navController.graph.startDestinationId, false)
                } else {
                    navController.popBackStack()
                }
            },
            content = icon
        )
    }
}
