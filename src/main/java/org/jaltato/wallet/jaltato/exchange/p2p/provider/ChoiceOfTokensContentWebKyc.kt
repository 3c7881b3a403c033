/*
 * Builds a callback that navigates to the web KYC destination, passing the given link as the "url"
 * argument.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import androidx.core.os.bundleOf
import androidx.navigation.NavController
import org.jaltato.wallet.R

internal fun ChoiceOfTokensContentWebKyc(
    navController: NavController
) = { link: String ->
    navController.navigate(
        R.id.webKYCFragment,
        bundleOf("url" to link)
    )
}
