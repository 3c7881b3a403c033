/*
 * Shows the biometric-send switch and, when the device reports neither kind of biometric support,
 * a grey notice below it. The fragment only wraps SecuritySettingsScreen in the app theme. The
 * switch's value is read once from App.localStorage into Compose state. Each toggle writes the
 * stored flag and then the local state, so the screen keeps showing what was stored.
 */
package org.jaltato.wallet.modules.settings.security

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.BaseComposeFragment
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.CellUniversalLawrenceSection
import org.jaltato.wallet.ui.compose.components.HsBackButton
import org.jaltato.wallet.ui.compose.components.HsSwitch
import org.jaltato.wallet.ui.compose.components.RowUniversal
import org.jaltato.wallet.ui.compose.components.VSpacer
import org.jaltato.wallet.ui.compose.components.body_leah
import org.jaltato.wallet.ui.compose.components.subhead2_grey

/**
 * R.id.securitySettingsFragment: whether sends are confirmed with biometrics (read by
 * BiometricSend), and whether this device has biometrics to do it with.
 */
class SecuritySettingsFragment : BaseComposeFragment() {
    @Composable
    override fun GetContent(navController: NavController) {
        ComposeAppTheme {
            SecuritySettingsScreen(navController)
        }
    }
}

@Composable
fun SecuritySettingsScreen(navController: NavController) {
    // remember reads the stored flag only on first composition; a change made elsewhere shows up
    // only once the screen is composed again from scratch.
    var biometricSendEnabled by remember { mutableStateOf(App.localStorage.biometricSendEnabled) }
    // Not remembered, so it is re-read on every recomposition. It is true when either
    // systemInfoManager flag is true.
    val biometricsSupported = App.systemInfoManager.biometricAuthSupported || App.systemInfoManager.biometricFaceAuthSupported

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ComposeAppTheme.colors.tyler)
    ) {
        AppBar(
            title = TranslatableString.ResString(R.string.Settings_SecurityCenter),
            navigationIcon = { HsBackButton(onClick = { navController.popBackStack() }) },
        )
        VSpacer(12.dp)
        CellUniversalLawrenceSection(
            listOf {
                RowUniversal(modifier = Modifier.padding(horizontal = 16.dp)) {
                    // weight(1f) takes the row's spare width, which pushes the switch to the end.
                    body_leah(
                        text = stringResource(R.string.SettingsSecurity_BiometricSend),
                        modifier = Modifier
                            .weight(1f)
                            .padding(end = 16.dp),
                    )
                    // Storage is written before the state, so a recomposition triggered by the
                    // state change already sees the new stored value.
                    HsSwitch(checked = biometricSendEnabled, onCheckedChange = {
                        App.localStorage.biometricSendEnabled = it
                        biometricSendEnabled = it
                    })
                }
            }
        )
        // The notice is informational only: the switch above stays usable whatever
        // biometricsSupported says.
        if (!biometricsSupported) {
            subhead2_grey(
                text = stringResource(R.string.SettingsSecurity_NoBiometrics),
                modifier = Modifier.padding(horizontal = 32.dp, vertical = 12.dp),
            )
        }
    }
}
