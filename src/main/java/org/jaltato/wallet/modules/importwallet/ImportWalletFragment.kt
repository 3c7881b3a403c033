/*
 * Shows the screen for importing a wallet from recovery words inside a themed compose fragment.
 * The typed words and passphrase live in saveable UI state and reach ImportWalletViewModel only
 * when Import is pressed. The screen then follows two values of the view model. A non-null error
 * marks the words field red and shows the message beneath it. The imported flag pops the back
 * stack to R.id.mainFragment.
 */
package org.jaltato.wallet.modules.importwallet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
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
import org.jaltato.wallet.ui.compose.components.body_red50

class ImportWalletFragment : BaseComposeFragment() {
    @Composable
    override fun GetContent(navController: NavController) {
        ComposeAppTheme {
            ImportWalletScreen(navController)
        }
    }
}

/**
 * A field for the recovery words and one for the optional passphrase; Import restores the wallet
 * and returns to the main screen, or shows why the words were refused.
 */
@Composable
fun ImportWalletScreen(
    navController: NavController,
    viewModel: ImportWalletViewModel = viewModel(factory = ImportWalletModule.Factory()),
) {
    // rememberSaveable keeps the typed text across configuration changes such as rotation, so a
    // half-typed phrase is not lost.
    val words = rememberSaveable { mutableStateOf("") }
    val passphrase = rememberSaveable { mutableStateOf("") }

    // Keyed on imported, so the effect runs again when the flag turns true. On first composition
    // it is false and nothing happens. With inclusive false, the pop stops at mainFragment and
    // leaves it on top.
    LaunchedEffect(viewModel.imported) {
        if (viewModel.imported) navController.popBackStack(R.id.mainFragment, false)
    }
    // The column scrolls when its content is taller than the screen, so the button stays
    // reachable.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ComposeAppTheme.colors.tyler)
            .verticalScroll(rememberScrollState())
    ) {
        AppBar(
            title = TranslatableString.ResString(R.string.ImportWallet_Title),
            navigationIcon = { HsBackButton(onClick = { navController.popBackStack() }) },
        )
        VSpacer(12.dp)
        // isError follows the view model's error. onImport sets error on every attempt, and sets
        // it to null when the words pass, so the red state clears after a good entry.
        OutlinedTextField(
            value = words.value,
            onValueChange = { words.value = it },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            label = { Text(stringResource(R.string.ImportWallet_Words)) },
            isError = viewModel.error != null,
            minLines = 3,
        )
        // The message and its spacer are composed only while error is non-null, so the layout
        // closes up when the words are accepted.
        viewModel.error?.let {
            VSpacer(8.dp)
            body_red50(text = it, modifier = Modifier.padding(horizontal = 16.dp))
        }
        VSpacer(12.dp)
        OutlinedTextField(
            value = passphrase.value,
            onValueChange = { passphrase.value = it },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            label = { Text(stringResource(R.string.ImportWallet_Passphrase)) },
            singleLine = true,
        )
        VSpacer(24.dp)
        // Taps after a successful import do nothing, because onImport returns at once while
        // imported is true. The account cannot be saved twice.
        ButtonPrimaryYellow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp),
            title = stringResource(R.string.Button_Import),
            onClick = { viewModel.onImport(words.value, passphrase.value) },
        )
        VSpacer(24.dp)
    }
}
