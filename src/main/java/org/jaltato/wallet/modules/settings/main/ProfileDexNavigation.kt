/*
 * Wraps a NavController as a no-argument function that opens profileDexFragment with a plain
 * navigate call, with no slide transition.
 */
package org.jaltato.wallet.modules.settings.main

import android.os.Bundle
import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.exchanger.profile.ProfileDexFragment

/**
 * Lambda that navigates to Dex profile screen, passing its request key.
 */
internal class ProfileDexNavigation(
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        val bundle = Bundle().apply {
            // The value comes from ProfileDexFragment's own constant, so the caller and the
            // destination share one key.
            putString("requestKey", ProfileDexFragment.REQUEST_KEY)
        }
        navController.navigate(R.id.profileDexFragment, bundle)
    }
}
