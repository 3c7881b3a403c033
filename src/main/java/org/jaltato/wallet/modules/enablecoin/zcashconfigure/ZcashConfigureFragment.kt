/*
 * Collects the user's Zcash birthday-height answer and hands it back by writing a bundle into the
 * previous back-stack entry's saved state, then popping. Each exit goes through close: system
 * back, the back arrow, Done and New wallet. The typed text stays a string here; turning it into a
 * number is left to whoever reads ZCashConfig.
 */
package org.jaltato.wallet.modules.enablecoin.zcashconfigure

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseComposeFragment
import org.jaltato.wallet.modules.enablecoin.restoresettings.ZCashConfig
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.ButtonPrimaryYellow
import org.jaltato.wallet.ui.compose.components.HsBackButton
import org.jaltato.wallet.ui.compose.components.VSpacer
import org.jaltato.wallet.ui.compose.components.subhead2_grey

/**
 * R.id.zcashConfigure: asks for the block height a restored Zcash wallet starts scanning from,
 * or takes it as a new wallet. The answer goes back under "resultBundleKey" to the screen that
 * opened it: "requestResultKey" 1 with "zcashConfigKey", or 0 when cancelled.
 */
class ZcashConfigureFragment : BaseComposeFragment() {

    @Composable
    override fun GetContent(navController: NavController) {
        // Keeps the typed digits across rotation and recreation; starts empty.
        var height by rememberSaveable { mutableStateOf("") }
        // Cancel sends result 0 and no config.
        val cancel = { close(navController, bundleOf(REQUEST_RESULT_KEY to 0)) }
        // Done sends result 1 together with the parcelable config.
        val done = { config: ZCashConfig ->
            close(navController, bundleOf(REQUEST_RESULT_KEY to 1, ZCASH_CONFIG_KEY to config))
        }
        // System back counts as cancel, so the opener still gets result 0 instead of a silent pop.
        BackHandler(onBack = cancel)

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(ComposeAppTheme.colors.tyler)
        ) {
            AppBar(
                title = TranslatableString.PlainString(stringResource(R.string.Restore_ZCash_BirthdayHeight)),
                navigationIcon = { HsBackButton(onClick = cancel) },
            )
            Column(modifier = Modifier.padding(16.dp)) {
                subhead2_grey(text = stringResource(R.string.Restore_ZCash_BirthdayHeight_Hint))
                VSpacer(12.dp)
                OutlinedTextField(
                    value = height,
                    onValueChange = { value -> height = value.filter { it.isDigit() } },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(stringResource(R.string.Restore_ZCash_BirthdayHeight)) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                )
                VSpacer(24.dp)
                ButtonPrimaryYellow(
                    modifier = Modifier.fillMaxWidth(),
                    title = stringResource(R.string.Button_Done),
                    onClick = { done(ZCashConfig(height, false)) },
                )
                VSpacer(12.dp)
                ButtonPrimaryYellow(
                    modifier = Modifier.fillMaxWidth(),
                    title = stringResource(R.string.Restore_ZCash_NewWallet),
                    onClick = { done(ZCashConfig(null, true)) },
                )
            }
        }
    }

    private fun close(navController: NavController, result: android.os.Bundle) {
        // The result is set before popping, so the opener finds it when it returns; with no
        // previous entry, the result is dropped but the pop still happens.
        navController.previousBackStackEntry?.savedStateHandle?.set(RESULT_BUNDLE_KEY, result)
        navController.popBackStack()
    }

    /**
     * The opener reads the result under these same key strings, so the values must match on both
     * sides.
     */
    private companion object {
        const val RESULT_BUNDLE_KEY = "resultBundleKey"
        const val REQUEST_RESULT_KEY = "requestResultKey"
        const val ZCASH_CONFIG_KEY = "zcashConfigKey"
    }
}
