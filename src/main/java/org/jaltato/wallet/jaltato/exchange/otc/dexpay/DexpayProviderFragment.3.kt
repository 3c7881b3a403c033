package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseFragment
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.HsBackButton

class DexpayProviderFragment : BaseFragment() {

    @Composable
    fun DecentralizedCreateOrderScreen(navController: NavController) {
        // The column reads ComposeAppTheme.colors, so it sits inside ComposeAppTheme.
        ComposeAppTheme {
            Column(
                modifier = Modifier.background(ComposeAppTheme.colors.tyler),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The back button pops this screen off navController's back stack; if nothing can
                // be popped, popBackStack returns false and the tap does nothing.
                AppBar(
                    title = TranslatableString.ResString(R.string.transfer_amount),
                    navigationIcon = {
                        HsBackButton(onClick = { navController.popBackStack() })
                    },
                )
                // The token choice content gets the same navController, so it navigates on this
                // screen's back stack.
                ChoiceOfTokensContent(navController)
            }
        }
    }

}
