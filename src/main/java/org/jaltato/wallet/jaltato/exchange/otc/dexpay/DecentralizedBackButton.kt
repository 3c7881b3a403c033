/*
 * Draws the back button of the decentralized order screen: an IconButton whose click pops the
 * navigation back stack and whose content comes from a shared lambda. The skip check and tracing
 * follow the same pattern as the other composable wrappers here.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import androidx.compose.material.IconButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavController

private class DecentralizedBackButton(
    private val navController: NavController
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        if (changed and 0xb == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -265026854,
                changed,
                -1,
                "org.jaltato.wallet.jaltato.exchange.otc.dexpay.DexpayProviderFragment.DecentralizedCreateOrderScreen.<anonymous>.<anonymous>.<anonymous> (DexpayProviderFragment.kt:217)"
            )
        }
        // A new DecentralizedBackClick is built on each composition around the same NavController,
        // while the content lambda_1 is one shared instance reused across compositions.
        IconButton(
            DecentralizedBackClick(navController),
            null,
            false,
            null,
            `ComposableSingletons$DexpayProviderFragmentKt`.lambda_1,
            composer,
            24576,
            14
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
