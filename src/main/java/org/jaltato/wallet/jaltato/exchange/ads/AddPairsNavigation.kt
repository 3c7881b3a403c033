/*
 * Returns a click handler that opens the add-pairs liquidity screen with SETTINGS_ID set to -1 in
 * its argument bundle.
 */
package org.jaltato.wallet.jaltato.exchange.ads

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import org.jaltato.wallet.R

@Composable
fun AddPairsNavigation(navController: NavController): () -> Unit {
    // Navigation runs only when the returned lambda is invoked, not during composition.
    return {
        navController.navigate(
            R.id.addPairsLiquidityFragment,
            Bundle().apply {
                putInt(
                    "SETTINGS_ID",
                    -1
                )
            })
    }
}
