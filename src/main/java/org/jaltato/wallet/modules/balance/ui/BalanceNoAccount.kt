/*
 * BalanceNoAccount draws a full-screen, scrollable column on the tyler background that asks the
 * user to create or restore a wallet. The column holds a 100dp image, a centred grey hint and two
 * full-width buttons. Two weight(1f) spacers sit around the image and text. Both buttons run their
 * slideFromRight navigation inside the lambda handed to navigateWithTermsAccepted, going to the
 * create-account or import-wallet destination.
 */
package org.jaltato.wallet.modules.balance.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.core.navigateWithTermsAccepted
import org.jaltato.wallet.core.slideFromRight
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.ButtonPrimaryDefaults
import org.jaltato.wallet.ui.compose.components.ButtonPrimaryYellow
import org.jaltato.wallet.ui.compose.components.ButtonPrimary
import org.jaltato.wallet.ui.compose.components.subhead1_grey

@Composable
fun BalanceNoAccount(navController: NavController) {
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .background(ComposeAppTheme.colors.tyler),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Spacer(modifier = Modifier.weight(1f))

        Image(
            modifier = Modifier.size(100.dp),
            painter = painterResource(R.drawable.ic_dex_wallet_in_circle),
            contentDescription = ""
        )

        Spacer(Modifier.height(30.dp))

        // align centres the text block in the column. TextAlign.Center centres each wrapped line
        // inside the 48dp side padding.
        subhead1_grey(
            modifier = Modifier
                .padding(
                    horizontal = 48.dp,
                    vertical = 0.dp
                )
                .align(Alignment.CenterHorizontally),
            text = stringResource(R.string.CreateNewOrRestoreExisting),
            textAlign = TextAlign.Center,
        )

        Spacer(modifier = Modifier.weight(1f))

        // The navigation runs only inside the lambda given to navigateWithTermsAccepted, so that
        // helper decides whether and when slideFromRight is called.
        ButtonPrimaryYellow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 24.dp,
                    vertical = 0.dp
                ),
            title = stringResource(R.string.Button_Create),
            onClick = {
                navController.navigateWithTermsAccepted {
                    navController.slideFromRight(R.id.createAccountFragment)
                }
            }
        )

        Spacer(Modifier.height(16.dp))

        // This button is styled as an outline: white background, jacob content colour and a 1dp
        // jacob border, with steel20 and grey50 used when it is disabled. Its label comes from
        // ImportButtonContent rather than a title string.
        ButtonPrimary(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 24.dp,
                    vertical = 0.dp
                ),
            content = {
                ImportButtonContent()
            },
            colors = ButtonPrimaryDefaults.textButtonColors(
                backgroundColor = ComposeAppTheme.colors.white,
                contentColor = ComposeAppTheme.colors.jacob,
                disabledBackgroundColor = ComposeAppTheme.colors.steel20,
                disabledContentColor = ComposeAppTheme.colors.grey50,
            ),
            border = BorderStroke(1.dp, ComposeAppTheme.colors.jacob),
            onClick = {
                navController.navigateWithTermsAccepted {
                    // This follows the same pattern as the create button, but the target is
                    // importWalletFragment.
                    navController.slideFromRight(R.id.importWalletFragment)
                }
            },
        )

        // This spacer leaves 24dp between the import button and the bottom of the scrolled
        // content.
        Spacer(Modifier.height(24.dp))
    }
}
