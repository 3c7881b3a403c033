/*
 * Shows one wallet's receive address and lets the user copy it. params stores the wallet under
 * WALLET_KEY. GetContent reads it back from the fragment arguments, resolves the address once
 * through receiveAddress and draws either the address with a copy button or a message that there
 * is none. Each blank source is skipped, so an empty adapter address falls through to the coin
 * settings, and an empty result there becomes null.
 */
package org.jaltato.wallet.modules.receive.address

import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import io.taldano.core.helpers.HudHelper
import org.jaltato.wallet.R
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.BaseComposeFragment
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.jaltato.multisig.utils.CoinSettingType
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.ButtonPrimaryYellow
import org.jaltato.wallet.ui.compose.components.HsBackButton
import org.jaltato.wallet.ui.compose.components.VSpacer
import org.jaltato.wallet.ui.compose.components.body_leah
import org.jaltato.wallet.ui.compose.components.subhead2_grey
import org.jaltato.wallet.ui.helpers.TextHelper

/**
 * Shows the receive address of the wallet passed in [params], with a button that copies it.
 */
class ReceiveAddressFragment : BaseComposeFragment() {

    companion object {
        /**
         * Shared by params and GetContent; both must use the same key or the wallet comes back
         * null.
         */
        private const val WALLET_KEY = "wallet"

        fun params(wallet: Wallet): Bundle = bundleOf(WALLET_KEY to wallet)

        /**
         * The address from the wallet's adapter. A multisig wallet whose adapter could not be made
         * falls back to the multisig address in its coin settings, the one its adapter gives.
         */
        fun receiveAddress(wallet: Wallet): String? =
            App.adapterManager.getReceiveAdapterForWallet(wallet)?.receiveAddress?.takeIf { it.isNotEmpty() }
                ?: wallet.coinSettings.settings[CoinSettingType.bitcoinMultisigAddress]?.takeIf { it.isNotEmpty() }
    }

    @Composable
    override fun GetContent(navController: NavController) {
        @Suppress("DEPRECATION")
        val wallet = arguments?.getParcelable<Wallet>(WALLET_KEY)
        // Keyed on wallet, so the adapter lookup runs again only when the wallet argument changes,
        // not on every recomposition. A missing wallet gives null and the no-address message.
        val address = remember(wallet) { wallet?.let { receiveAddress(it) } }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(ComposeAppTheme.colors.tyler)
        ) {
            // Without a wallet the coin code is "", so the title is drawn with an empty code.
            AppBar(
                title = TranslatableString.PlainString(
                    stringResource(R.string.Deposit_Title, wallet?.coin?.code ?: "")
                ),
                navigationIcon = { HsBackButton(onClick = { navController.popBackStack() }) },
            )
            Column(modifier = Modifier.padding(16.dp)) {
                // Null covers a missing wallet, no receive adapter with no multisig setting, and
                // empty values from both sources.
                if (address == null) {
                    subhead2_grey(text = stringResource(R.string.Deposit_NoAddress))
                } else {
                    subhead2_grey(text = stringResource(R.string.Deposit_Address))
                    VSpacer(8.dp)
                    body_leah(text = address)
                    VSpacer(24.dp)
                    // Copies the address that was remembered above, which is the same text shown
                    // on screen. The success message is shown on this fragment's view.
                    ButtonPrimaryYellow(
                        modifier = Modifier.fillMaxWidth(),
                        title = stringResource(R.string.Button_Copy),
                        onClick = {
                            TextHelper.copyText(address)
                            HudHelper.showSuccessMessage(requireView(), R.string.Hud_Text_Copied)
                        },
                    )
                }
            }
        }
    }
}
