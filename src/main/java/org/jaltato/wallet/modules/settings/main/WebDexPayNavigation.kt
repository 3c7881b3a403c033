/*
 * Wraps a NavController as a no-argument function that opens webDexPayFragment with a plain
 * navigate call and no arguments.
 */
package org.jaltato.wallet.modules.settings.main

import androidx.navigation.NavController
import org.jaltato.wallet.R

/**
 * Lambda that navigates to WebDexPay fragment.
 */
internal class WebDexPayNavigation(
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(R.id.webDexPayFragment)
    }
}
