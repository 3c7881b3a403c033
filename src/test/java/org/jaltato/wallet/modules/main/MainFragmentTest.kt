/*
 * Checks MainActivity's main fragment: the start screen without an account, tab switching, tabs
 * chosen by launch extras, and back handling. The selected tab is read from MainFragment's own
 * view model, so the tests see the model's state rather than what is drawn. launchMain takes an
 * extras bundle, which is how notification codes, FROM_TOPICS and OPEN_SWAP_PAGE are delivered.
 * Scenarios are closed by use, so each launch in a test starts a new activity.
 */
package org.jaltato.wallet.modules.main

import android.os.Looper
import androidx.core.os.bundleOf
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.jaltato.wallet.R
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.addAccount
import org.jaltato.wallet.core.App
import org.jaltato.wallet.launchMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(AndroidJUnit4::class)
class MainFragmentTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    /**
     * The main fragment lives inside this NavHostFragment.
     */
    private fun navHost(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment

    /** The tab that MainFragment's own view model has selected. */
    private fun ActivityScenario<MainActivity>.tab(): MainModule.MainNavigation {
        // ViewModelProvider with the fragment as owner returns the instance the fragment already
        // holds; the factory is used only if none exists yet.
        var tab: MainModule.MainNavigation? = null
        onActivity {
            // The cast fails the test if the primary navigation fragment is not a MainFragment.
            val fragment = navHost(it).childFragmentManager.primaryNavigationFragment as MainFragment
            tab = ViewModelProvider(fragment, MainModule.Factory())[MainViewModel::class.java].currentMainTab
        }
        // The !! fails if onActivity never set the tab.
        return tab!!
    }

    @Test
    fun withoutAccountTheStartShowsCreateAndImport() {
        launchMain()
        compose.onNodeWithText("Create a new wallet or import an existing one").assertExists()
        compose.onNodeWithText("Import").assertExists()
        // Without an account there are no tabs, so Settings is absent.
        compose.onNodeWithText("Settings").assertDoesNotExist()
    }

    @Test
    fun withAccountTheTabsShowAndSwitch() {
        addAccount()
        // Sessions are counted before launch, so the wait below looks for a new one.
        val sessions = StandIns.server.store.dexSessions.size
        launchMain()
        // The first MainFragment of the activity signs the account in to the exchange backend.
        compose.waitUntil(5_000) { StandIns.server.store.dexSessions.size > sessions }
        compose.onNodeWithText("My balance").assertExists()
        compose.onNodeWithText("Settings").performClick()
        compose.onNodeWithText("Manage keys").assertExists()
        // The Settings tab shows the server address and the app version.
        compose.onNodeWithText("Server: 127.0.0.1:18080").assertExists()
        compose.onNodeWithText("Version 1.88.0").assertExists()
        compose.onNodeWithText("Transactions").performClick()
        compose.onNodeWithText("No transactions yet").assertExists()
        // Switching tabs removes Settings' content.
        compose.onNodeWithText("Manage keys").assertDoesNotExist()
    }

    @Test
    fun notificationCodesOpenTheirTab() {
        // first holds the id returned by addAccount and is passed as FROM_TOPICS.
        val first = addAccount("account-1")
        addAccount("account-2")
        // Code b7 opens the Exchange tab, and the account named in FROM_TOPICS is active
        // afterwards.
        launchMain(bundleOf("NOTIFICATION_REQUEST_CODE" to "b7", "FROM_TOPICS" to first)).use {
            compose.waitForIdle()
            assertEquals(MainModule.MainNavigation.Exchange, it.tab())
            assertEquals(first, App.accountManager.activeAccount?.id)
        }
        addAccount("account-2")
        launchMain(bundleOf("NOTIFICATION_REQUEST_CODE" to "c2", "FROM_TOPICS" to first)).use {
            compose.waitForIdle()
            // Code c2 opens the Balance tab.
            assertEquals(MainModule.MainNavigation.Balance, it.tab())
            assertEquals(first, App.accountManager.activeAccount?.id)
            // The code is routed once: back from a screen opened from Settings lands on Settings.
            compose.onNodeWithText("Settings").performClick()
            compose.onNodeWithText("Manage keys").performClick()
            it.onActivity { activity -> activity.onBackPressedDispatcher.onBackPressed() }
            compose.waitForIdle()
            assertEquals(MainModule.MainNavigation.Settings, it.tab())
        }
        // OPEN_SWAP_PAGE alone, with no code, opens Exchange.
        launchMain(bundleOf("OPEN_SWAP_PAGE" to true)).use {
            compose.waitForIdle()
            assertEquals(MainModule.MainNavigation.Exchange, it.tab())
        }
        launchMain(bundleOf("NOTIFICATION_REQUEST_CODE" to "e1", "FROM_TOPICS" to first)).use {
            compose.waitForIdle()
            // Runs main-looper tasks due within 1.6 seconds before the pay screen destination is
            // read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
            it.onActivity { activity ->
                assertEquals(R.id.webDexPayFragment, navHost(activity).navController.currentDestination?.id)
            }
        }
        // Without a code the screen stays on Balance and the topic extra is dropped.
        launchMain(bundleOf("FROM_TOPICS" to first)).use {
            compose.waitForIdle()
            assertEquals(MainModule.MainNavigation.Balance, it.tab())
            // The FROM_TOPICS extra is removed from the activity's intent.
            it.onActivity { activity -> assertFalse(activity.intent.hasExtra("FROM_TOPICS")) }
        }
    }

    @Test
    fun backReturnsToBalanceThenTwicePressedExits() {
        addAccount()
        launchMain().use {
            compose.onNodeWithText("Settings").performClick()
            // Back from Settings returns to Balance instead of leaving.
            it.onActivity { activity -> activity.onBackPressedDispatcher.onBackPressed() }
            assertEquals(MainModule.MainNavigation.Balance, it.tab())
            it.onActivity { activity ->
                activity.onBackPressedDispatcher.onBackPressed()
                // The first back on Balance only shows a toast and keeps the activity; the second
                // back finishes it.
                assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast())
                assertFalse(activity.isFinishing)
                activity.onBackPressedDispatcher.onBackPressed()
                assertTrue(activity.isFinishing)
            }
        }
    }
}
