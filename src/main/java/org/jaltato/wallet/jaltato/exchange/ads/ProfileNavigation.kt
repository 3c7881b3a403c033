/*
 * Returns a handler that opens the DEX profile screen, passing ProfileDexFragment.REQUEST_KEY
 * under requestKey in the arguments.
 */
package org.jaltato.wallet.jaltato.exchange.ads

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.exchanger.profile.ProfileDexFragment

@Composable
fun ProfileNavigation(navController: NavController): () -> Unit {
    return {
        navController.navigate(R.id.profileDexFragment, Bundle().apply {
            putString("requestKey", ProfileDexFragment.REQUEST_KEY)
        })
    }
}
