/*
 * Hosts a Compose screen in a fragment by handing the navigation controller to AppearanceScreen,
 * which draws the content.
 */
package org.jaltato.wallet.modules.settings.notifications

import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import org.jaltato.wallet.core.BaseComposeFragment

class NotificationsSettingsFragment : BaseComposeFragment() {
    @Composable
    override fun GetContent(navController: NavController) {
        AppearanceScreen(navController)
    }
}
