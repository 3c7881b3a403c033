/*
 * Builds a click callback that opens the provider info screen, passing the exchanger object under
 * InfoProviderFragment.EXCHANGER_OBJ.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import androidx.core.os.bundleOf
import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.exchange.p2p.info.InfoProviderFragment
import org.jaltato.wallet.jaltato.models.ExchangerObj

/**
 * bundleOf throws IllegalArgumentException when the click runs if ExchangerObj is not a type a
 * Bundle can hold.
 */
internal fun ProviderInfoOpenInfo(
    navController: NavController,
    exchangerInfo: ExchangerObj
) = {
    navController.navigate(
        R.id.infoProviderFragment,
        bundleOf(
            Pair(InfoProviderFragment.EXCHANGER_OBJ, exchangerInfo)
        )
    )
}
