/*
 * Shows the three night-mode choices as tappable rows and marks the one stored in local storage. A
 * tap stores the chosen AppCompatDelegate mode, leaves the screen and then applies the mode, so
 * the stored value and the running theme agree. The fragment only wraps the screen in the app
 * theme.
 */
package org.jaltato.wallet.modules.settings.appearance

import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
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
import org.jaltato.wallet.ui.compose.components.HsBackButton
import org.jaltato.wallet.ui.compose.components.RowUniversal
import org.jaltato.wallet.ui.compose.components.body_leah

/**
 * R.id.appearanceFragment: light, dark or the system's theme. The choice is kept in the local
 * storage (App applies it at start) and applied at once.
 */
class AppearanceFragment : BaseComposeFragment() {
    @Composable
    override fun GetContent(navController: NavController) {
        ComposeAppTheme {
            AppearanceSettingsScreen(navController)
        }
    }
}

/**
 * Pairs each AppCompatDelegate mode with its title string. The list order is the row order, and
 * the mode is both what is stored and what is compared with the saved value.
 */
private val themes = listOf(
    AppCompatDelegate.MODE_NIGHT_NO to R.string.Appearance_Light,
    AppCompatDelegate.MODE_NIGHT_YES to R.string.Appearance_Dark,
    AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM to R.string.Appearance_System,
)

@Composable
fun AppearanceSettingsScreen(navController: NavController) {
    // Read once per composition. If the stored value matches none of the three modes, no row gets
    // a check mark.
    val current = App.localStorage.nightMode

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ComposeAppTheme.colors.tyler)
    ) {
        AppBar(
            title = TranslatableString.ResString(R.string.Settings_Appearance),
            navigationIcon = { HsBackButton(onClick = { navController.popBackStack() }) },
        )
        themes.forEach { (mode, title) ->
            val name = stringResource(title)
            // The back stack is popped before setDefaultNightMode because changing the mode can
            // recreate activities, and by then navigation has already left this screen.
            RowUniversal(
                modifier = Modifier.padding(horizontal = 16.dp),
                onClick = {
                    App.localStorage.nightMode = mode
                    navController.popBackStack()
                    AppCompatDelegate.setDefaultNightMode(mode)
                },
            ) {
                body_leah(text = if (mode == current) "✓ $name" else name)
            }
        }
    }
}
