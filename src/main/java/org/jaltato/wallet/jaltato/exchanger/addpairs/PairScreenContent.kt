/*
 * Serves as composable content that renders PairsScreen within the fragment's scope.
 */
package org.jaltato.wallet.jaltato.exchanger.addpairs

import androidx.compose.runtime.Composable

internal class PairScreenContent(
    private val fragment: PairFragment,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        with(fragment) { PairsScreen() }
    }
}
