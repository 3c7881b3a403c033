/*
 * Checks the Settings tab of MainActivity in three ways. Each row opens its own screen. A new base
 * currency reaches the Balance tab. Choices made in Security center, Blockchain settings and
 * Backup are kept by App's managers. The helpers read the current nav destination and
 * MainSettingsViewModel's alert from inside onActivity. open taps a row, checks the screen, goes
 * back and waits for the row again, so calls can be chained from the settings list.
 */
package org.jaltato.wallet.modules.settings

import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.taldano.marketkit.models.BlockchainType
import org.jaltato.wallet.R
import org.jaltato.wallet.KNOWN_WORDS
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.addAccount
import org.jaltato.wallet.core.App
import org.jaltato.wallet.enableWallet
import org.jaltato.wallet.entities.Account
import org.jaltato.wallet.entities.AccountOrigin
import org.jaltato.wallet.entities.AccountType
import org.jaltato.wallet.entities.TransactionDataSortMode
import org.jaltato.wallet.launchMain
import org.jaltato.wallet.modules.main.MainActivity
import org.jaltato.wallet.modules.settings.main.MainSettingsViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h914dp")
class SettingsRowsTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    /**
     * Exact text match, unlike the substring waits in other settings tests; it polls for up to ten
     * seconds.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Reads the destination on the main thread through onActivity; null when the controller has
     * none.
     */
    private fun destination(scenario: ActivityScenario<MainActivity>): Int? {
        var id: Int? = null
        scenario.onActivity {
            val host = it.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment
            id = host.navController.currentDestination?.id
        }
        return id
    }

    /** The Manage keys row's alert, as the settings tab's view model holds it. */
    private fun manageKeysAlert(scenario: ActivityScenario<MainActivity>): Boolean? {
        var alert: Boolean? = null
        scenario.onActivity {
            val host = it.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment
            // The primary navigation fragment holds the settings tab. The value is null until the
            // LiveData has been set.
            val main = host.childFragmentManager.primaryNavigationFragment!!
            alert = ViewModelProvider(main)[MainSettingsViewModel::class.java].manageWalletShowAlertLiveData.value
        }
        return alert
    }

    /** Taps the settings row [row], checks that [destination] opens showing [shown], and goes back. */
    private fun ActivityScenario<MainActivity>.open(row: String, destination: Int, shown: String) {
        // Scrolls first because rows below the fold are not on screen to click.
        compose.onNodeWithText(row).performScrollTo().performClick()
        // Lets the navigation triggered by the click settle before the destination is read.
        compose.waitForIdle()
        assertEquals(destination, destination(this))
        waitForText(shown)
        onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // Waiting for the row again confirms the settings list is back, so the next open starts
        // from it.
        waitForText(row)
    }

    @Test
    fun eachRowOpensItsScreen() {
        addAccount()
        launchMain().use {
            compose.onNodeWithText("Settings").performClick()
            // Each third argument is a text that proves the screen loaded. The "✓ " prefix on
            // Language and Appearance also checks the chosen defaults.
            it.open("Manage keys", R.id.manageAccountsFragment, "Wallet 1")
            it.open("Security center", R.id.securitySettingsFragment, "Confirm sends with biometrics")
            it.open("Blockchain settings", R.id.blockchainSettingsFragment, "Bitcoin Cash")
            it.open("Backup", R.id.backupManagerFragment, "Backed up")
            it.open("Base currency", R.id.baseCurrencySettingsFragment, "EUR")
            it.open("Language", R.id.languageSettingsFragment, "✓ English")
            it.open("Appearance", R.id.appearanceFragment, "✓ As the system")
            // Only the destination is checked for this row; the profile screen is not closed, so
            // this is the last step.
            compose.onNodeWithText("P2P profile").performScrollTo().performClick()
            compose.waitForIdle()
            assertEquals(R.id.profileDexFragment, destination(it))
        }
    }

    @Test
    fun anotherBaseCurrencyShowsOnTheBalanceTab() {
        addAccount()
        enableWallet(BlockchainType.Ethereum)
        launchMain().use {
            // The zero ETH balance is first shown in dollars; after the switch it must read in
            // euros.
            waitForText("$0.00")
            compose.onNodeWithText("Settings").performClick()
            compose.onNodeWithText("Base currency").performScrollTo().performClick()
            compose.onNodeWithText("EUR").performClick()
            // Back on the settings list, the Base currency row now shows EUR as its value.
            waitForText("Base currency")
            compose.onNodeWithText("EUR").assertExists()
            compose.onNodeWithText("Balance").performClick()
            waitForText("€0.00")
            assertEquals("EUR", App.currencyManager.baseCurrency.code)
        }
    }

    @Test
    fun securityBlockchainAndBackupChoicesAreSaved() {
        // The account is saved and made active directly. The alert asserted true next shows it
        // starts without a backup.
        App.accountManager.save(Account("account-1", "Wallet 1", AccountType.Mnemonic(KNOWN_WORDS.split(" "), ""), AccountOrigin.Created, 0, false))
        App.accountManager.setActiveAccountId("account-1")
        launchMain().use {
            compose.onNodeWithText("Settings").performClick()
            compose.waitForIdle()
            assertEquals(true, manageKeysAlert(it))

            compose.onNodeWithText("Security center").performScrollTo().performClick()
            // The biometrics switch is the only toggle on this screen, so isToggleable finds it.
            compose.onNode(isToggleable()).performClick()
            assertTrue(App.localStorage.biometricSendEnabled)
            it.onActivity { activity -> activity.onBackPressedDispatcher.onBackPressed() }

            compose.onNodeWithText("Blockchain settings").performScrollTo().performClick()
            compose.onNodeWithText("Litecoin").performClick()
            compose.onNodeWithText("BIP-69").performClick()
            assertEquals(TransactionDataSortMode.Bip69, App.btcBlockchainManager.transactionSortMode(BlockchainType.Litecoin))
            // Bitcoin still uses Shuffle, so the sort mode is stored per blockchain and not for
            // all of them.
            assertEquals(TransactionDataSortMode.Shuffle, App.btcBlockchainManager.transactionSortMode(BlockchainType.Bitcoin))
            it.onActivity { activity -> activity.onBackPressedDispatcher.onBackPressed() }

            compose.onNodeWithText("Backup").performScrollTo().performClick()
            compose.onNodeWithText("Wallet 1").performClick()
            compose.onNodeWithText("Show").performClick()
            // The recovery words are shown numbered; the twelfth is the last of KNOWN_WORDS.
            compose.onNodeWithText("12. about").assertExists()
            compose.onNodeWithText("I have written them down").performClick()
            waitForText("Backed up")
            // single also fails if more than one account exists.
            assertTrue(App.accountManager.accounts.single().isBackedUp)
            it.onActivity { activity -> activity.onBackPressedDispatcher.onBackPressed() }
            waitForText("Manage keys")
            // Once the account is backed up, the view model drops the Manage keys alert.
            assertEquals(false, manageKeysAlert(it))
        }
    }
}
