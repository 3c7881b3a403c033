/*
 * Shows a Compose token picker inside a fragment. On creation it reads the arguments, keeps the
 * request key in a companion field shared by all instances, and hands any selected coin to the
 * token view model before the screen is drawn.
 */
package org.jaltato.wallet.jaltato.selectcoin

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import org.jaltato.wallet.core.BaseComposeFragment
import org.jaltato.wallet.jaltato.exchange.p2p.utils.CoinSelected
import org.jaltato.wallet.modules.enablecoin.restoresettings.RestoreSettingsViewModel

class SelectTokenFragment : BaseComposeFragment() {
    private val vmFactory by lazy { ManageTokensModule.Factory() }
    private val viewModel by viewModels<ManageTokensViewModel> { vmFactory }
    private val restoreSettingsViewModel by viewModels<RestoreSettingsViewModel> { vmFactory }

    private fun extractSafeArgs(safeArgs: Bundle?) {
        // Overwrites the shared key on every creation, so a missing argument or a null bundle
        // resets it to null.
        requestKey = safeArgs?.getString("requestKey")

        // Comparing with true also covers a null bundle, which yields null rather than false.
        if (safeArgs?.containsKey(SELECTED_COIN) == true) {
            viewModel.fromCoin(safeArgs.getParcelable<CoinSelected>(SELECTED_COIN))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        extractSafeArgs(arguments)
    }

    @Composable
    override fun GetContent(navController: NavController) {
        SelectTokenScreen(this, navController, viewModel, restoreSettingsViewModel)
    }

    companion object {
        /**
         * Held in the companion, so it outlives the fragment and keeps the value set by the most
         * recently created instance.
         */
        var requestKey: String? = null
        val SELECTED_COIN = "SELECTED_COIN"
        val PAIR_TOKEN_OBJ = "PairExchangerObj"
        val TO_REQUEST_KEY_P2P = "TO_REQUEST_KEY_P2P"
        val TO_REQUEST_KEY_DEX = "TO_REQUEST_KEY_DEX"
        val FROM_REQUEST_KEY_EXCHANGER = "FROM_REQUEST_KEY_EXCHANGER"
        val TO_REQUEST_KEY_EXCHANGER = "TO_REQUEST_KEY_EXCHANGER"
        val POOL_REQUEST_KEY_EXCHANGER_FIAT = "POOL_REQUEST_KEY_EXCHANGER_FIAT"
    }
}
