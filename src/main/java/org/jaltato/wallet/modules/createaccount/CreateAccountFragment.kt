/*
 * Hosts the create-account screen in the app theme. The screen shows the name proposed by the view
 * model and a Create button that calls onCreate. It then watches the view model's created flag to
 * leave. The view model comes from CreateAccountModule.Factory unless a caller passes one in.
 */
package org.jaltato.wallet.modules.createaccount

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseComposeFragment
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.HsBackButton
import org.jaltato.wallet.ui.compose.components.ButtonPrimaryYellow
import org.jaltato.wallet.ui.compose.components.VSpacer
import org.jaltato.wallet.ui.compose.components.body_leah
import org.jaltato.wallet.ui.compose.components.subhead2_grey

class CreateAccountFragment : BaseComposeFragment() {
    @Composable
    override fun GetContent(navController: NavController) {
        ComposeAppTheme {
            CreateAccountScreen(navController)
        }
    }
}

/**
 * The name of the wallet to be made and a Create button; once it is made the main screen shows it.
 */
@Composable
fun CreateAccountScreen(
    navController: NavController,
    viewModel: CreateAccountViewModel = viewModel(factory = CreateAccountModule.Factory()),
) {
    // Keyed by created, so it runs on first composition, when the flag is false and nothing
    // happens, and again once the flag turns true.
    LaunchedEffect(viewModel.created) {
        // Pops back to the main fragment without removing it (inclusive false); if mainFragment is
        // not on the back stack, nothing is popped.
        if (viewModel.created) navController.popBackStack(R.id.mainFragment, false)
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ComposeAppTheme.colors.tyler)
    ) {
        AppBar(
            title = TranslatableString.ResString(R.string.CreateWallet_Title),
            navigationIcon = { HsBackButton(onClick = { navController.popBackStack() }) },
        )
        VSpacer(12.dp)
        // The name is fixed when the view model is built and does not change on this screen.
        body_leah(text = viewModel.accountName, modifier = Modifier.padding(horizontal = 24.dp))
        VSpacer(12.dp)
        subhead2_grey(
            text = stringResource(R.string.CreateWallet_Description),
            modifier = Modifier.padding(horizontal = 24.dp),
        )
        VSpacer(24.dp)
        ButtonPrimaryYellow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp),
            title = stringResource(R.string.Button_Create),
            onClick = { viewModel.onCreate() },
        )
    }
}
