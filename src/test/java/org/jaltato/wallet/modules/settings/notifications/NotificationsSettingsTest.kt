/*
 * Checks that the Trade status switch in Notifications settings clears
 * App.localStorage.notificationsTabEnabled. It also checks that the switch shows the stored value
 * after the screen is opened again from the settings list.
 */
package org.jaltato.wallet.modules.settings.notifications

import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.addAccount
import org.jaltato.wallet.core.App
import org.jaltato.wallet.launchMain
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class NotificationsSettingsTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    /**
     * Expects the settings list to be on screen; the Trade status row confirms that the
     * notifications screen opened.
     */
    private fun openNotificationsSettings() {
        compose.onNodeWithText("Notifications").performScrollTo().performClick()
        compose.onNodeWithText("Trade status").assertExists()
    }

    @Test
    fun tradeStatusSwitchIsStoredAndKeptOnReopening() {
        addAccount()
        launchMain().use {
            compose.onNodeWithText("Settings").performClick()
            openNotificationsSettings()
            // The switch starts on, and one click turns it off.
            compose.onNode(isToggleable()).assertIsOn().performClick()
            compose.onNode(isToggleable()).assertIsOff()
            assertFalse(App.localStorage.notificationsTabEnabled)

            // The toolbar's back action returns to the settings list, and the Manage keys row
            // shows it is back.
            compose.onNodeWithContentDescription("Action back").performClick()
            compose.onNodeWithText("Manage keys").assertExists()
            openNotificationsSettings()
            // Opened again, the switch is still off.
            compose.onNode(isToggleable()).assertIsOff()
        }
    }
}
