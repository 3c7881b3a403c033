/*
 * Returns a handler that opens the fiat confirm screen with exchangerSettingsId set to -1;
 * navigation happens only when the handler is called.
 */
package org.jaltato.wallet.jaltato.exchange.ads

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import org.jaltato.wallet.R

@Composable
fun DexFiatConfirmNavigation(navController: NavController): () -> Unit {
    return {
        navController.navigate(
            R.id.dexFiatConfirmFragment,
            Bundle().apply { putInt("exchangerSettingsId", -1) })
    }
}
