/*
 * Gives the page count: the number of items in mainNavItems.
 */
package org.jaltato.wallet.jaltato.exchanger.main

internal class PagerCountLambda(
    val uiState: DexMainModule.UiState,
) : () -> Int {
    override fun invoke(): Int {
        return uiState.mainNavItems.size
    }
}
