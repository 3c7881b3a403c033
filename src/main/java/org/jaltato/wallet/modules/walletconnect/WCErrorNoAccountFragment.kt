/*
 * Renders a full-screen page in the app theme with an app bar, the no-account message and one
 * full-width Close button that pops this screen off the navigation back stack.
 */
package org.jaltato.wallet.modules.walletconnect

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseComposeFragment
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.ButtonPrimaryYellow
import org.jaltato.wallet.ui.compose.components.body_leah

/** Tells the user that WalletConnect needs a wallet, which there is none of yet. */
class WCErrorNoAccountFragment : BaseComposeFragment() {

    @Composable
    override fun GetContent(navController: NavController) {
        ComposeAppTheme {
            Column(Modifier.fillMaxSize().background(ComposeAppTheme.colors.tyler)) {
                AppBar(title = stringResource(R.string.Settings_WalletConnect))
                // Only the message and the button get the 16 dp padding. The app bar above them
                // spans the full width.
                Column(Modifier.padding(16.dp)) {
                    body_leah(text = stringResource(R.string.WalletConnect_Error_NoAccount))
                    Spacer(Modifier.height(24.dp))
                    // Close is the only action offered. Popping returns to the screen that opened
                    // this one, and no account is created here.
                    ButtonPrimaryYellow(
                        modifier = Modifier.fillMaxWidth(),
                        title = stringResource(R.string.Button_Close),
                        onClick = { navController.popBackStack() }
                    )
                }
            }
        }
    }
}
