/*
 * Drives MainActivity under Robolectric and Compose into exchanger mode and checks what the screen
 * does against the store behind StandIns.server. Each test first seeds that store, either through
 * an Exchanger signed in as the same user on another device or by adding history entries, and then
 * calls openExchangerMode. openExchangerMode adds the account, launches the app, waits for sign-in
 * and walks Exchange, My ads and the Exchanger icon. The app talks to the server asynchronously,
 * so every check polls with waitUntil, either on the store's maps or on semantics nodes.
 */
package org.jaltato.wallet.jaltato.exchanger

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.JsonObject
import org.jaltato.wallet.Exchanger
import org.jaltato.wallet.R
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.waitForSignIn
import org.jaltato.wallet.addAccount
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.storage.DexSettingsPairStorage
import org.jaltato.wallet.destination
import org.jaltato.wallet.entities.AccountType
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.launchMain
import org.jaltato.wallet.modules.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.StandInStore
import kotlin.concurrent.thread

/**
 * The fixed screen size keeps the swipe distances and the node bounds that the profile test
 * measures the same on every run.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h914dp")
class ExchangerModeTest {
    /**
     * This rule launches no activity itself; each test starts MainActivity through launchMain, and
     * the rule finds that activity's Compose content.
     */
    private val compose = createEmptyComposeRule()

    /**
     * StandIns is the outer rule, so it starts before the compose rule and ends after it.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    /** BIP39 test vectors of this class's own. */
    private val words = "panda eyebrow bullet gorilla call smoke muffin taste mesh discover soft ostrich"
    /**
     * The session and profile tests use their own mnemonics, so their user keys differ from the
     * one of words.
     */
    private val sessionWords = "vessel ladder alter error federal sibling chat ability sun glass valve picture"
    private val profileWords = "gravity machine north sort system female filter attitude volume fold club stay feature office ecology stable narrow fog"

    /**
     * The getter reads StandIns.server again on each use instead of keeping one store from
     * construction.
     */
    private val store get() = StandIns.server.store

    /**
     * Gives the user key derived from the mnemonic, which is the value the tests match against
     * dexUsers and the other per-user maps of the store.
     */
    private fun userOf(words: String) = AccountType.Mnemonic(words.split(" "), "").sha3_256Key()

    private fun waitForText(text: String) {
        // Searches the unmerged tree so that text inside merged nodes such as buttons is also
        // found; if the text never appears within 15 s, the test fails.
        compose.waitUntil(15_000) { compose.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    }

    /** Launches the app on the account of [words], waits for its sign-in and goes to exchanger mode from My ads. */
    private fun openExchangerMode(words: String): ActivityScenario<MainActivity> {
        addAccount(words = words)
        val user = userOf(words)
        // The number of sign-in records before launch is handed to waitForSignIn, so that the wait
        // has a count to compare the new sign-in against.
        val signIns = store.dexUsers.values.count { it == user }
        val scenario = launchMain()
        compose.waitForSignIn(user, signIns)
        // Each tap is preceded by a wait for its target, because the Exchange tab, My ads and the
        // Exchanger icon appear only as their screens load.
        compose.onNodeWithText("Exchange").performClick()
        waitForText("My ads")
        compose.onNodeWithText("My ads").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Exchanger").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Exchanger").performClick()
        compose.waitUntil(10_000) { scenario.destination() == R.id.mainDexFragment }
        return scenario
    }

    /** An ETH → TRX ad at 1500 saved and switched on by [exchanger]; gives its id. */
    private fun saveAd(exchanger: Exchanger): Int {
        // The ad is saved inactive and switched on afterwards by its own status call.
        val setting = """{"active":false,"price":1500,"reserveLimitation":3,
            "minimumExchangeAmountCoin1":0.01,"maximumExchangeAmountCoin1":2,
            "walletAddress":"0x000000000000000000000000000000000000e7c4",
            "walletAddressInNetwork2":"TJRabPrwbZy45sbavfcjinPJC18kjpRTv8",
            "coinPair":{"price":1500,"pair":"ETH/TRX"},
            "from":{"ticker":"ETH","networkName":"ethereum","uuid":"ethereum"},
            "to":{"ticker":"TRX","networkName":"tron","uuid":"tron"}}"""
        // The save response carries the new ad's id, which the status call and the caller then
        // need.
        val id = standin.Json.obj(exchanger.signed("api/exchanger/save/settings", setting)).get("id").asInt
        exchanger.signed("api/exchanger/status", """{"id":$id,"active":true,"timestamp":${System.currentTimeMillis()}}""")
        return id
    }

    /** A finished exchange on the ad, with its profit in USDT, as the history keeps it. */
    private fun madeOn(user: String, id: Int, profit: String) {
        // The entry id includes the ad id and the profit, so two entries on the same ad stay
        // distinct, for example ex-5-12.5 and ex-5-7.25.
        store.exchangeHistory += StandInStore.HistoryEntry(user, JsonObject().apply {
            addProperty("id", "ex-$id-$profit")
            addProperty("status", "COMPLETED")
            addProperty("cdt", System.currentTimeMillis())
            add("exchangerSettings", JsonObject().apply { addProperty("id", id) })
            add("statistic", JsonObject().apply { addProperty("amountInUsdt", profit) })
        })
    }

    /**
     * getValue throws once the ad is gone from exchangerSettings, so after a deletion the test
     * checks containsKey instead.
     */
    private fun active(id: Int) = store.exchangerSettings.getValue(id).setting.get("active").asBoolean

    /** Waits until the screen shows switch [index] on: the stand-in stores a change before the app hears back. */
    private fun waitUntilOn(index: Int) =
        compose.waitUntil(10_000) { runCatching { compose.onAllNodes(isToggleable())[index].assertIsOn() }.isSuccess }

    @Test
    fun switchToExchangerModeFromMyAdsAndBack() {
        openExchangerMode(words).use { scenario ->
            waitForText("Wallet mode")
            // A History node on this screen shows the exchanger dashboard is displayed; Wallet
            // mode was awaited just before.
            compose.onNodeWithText("History").assertExists()
            // The back press is sent on the activity's thread through its dispatcher; the expected
            // result is a return to mainFragment.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.waitUntil(10_000) { scenario.destination() == R.id.mainFragment }
        }
    }

    @Test
    fun theDashboardListsTheAdsWithTheirPnlAndAnAdIsSwitchedOffAndDeletedOnItsCard() {
        val user = userOf(words)
        // A second device session for the same user saves the ad, so this device holds no local
        // record of it.
        val otherDevice = Exchanger("Sunny Desk", user)
        otherDevice.signIn()
        val id = saveAd(otherDevice)
        madeOn(user, id, "12.5")
        madeOn(user, id, "7.25")

        openExchangerMode(words).use {
            waitForText("ETH")
            waitForText("TRX")
            // The two entries made here sum to 12.5 + 7.25 = 19.75, which the dashboard shows as a
            // fiat earning with the base currency symbol.
            waitForText(NumberWrapper(19.75).displayFiatEarn(App.currencyManager.baseCurrency.symbol))
            // An ad this device has no record of is switched off until the user confirms it.
            compose.waitUntil(10_000) { !active(id) }

            // Online, then the ad's warning confirmed: its switch works.
            compose.onAllNodes(isToggleable())[0].performClick()
            // Switch 0 is the online switch; when it takes effect, the store maps the user to this
            // device's API key.
            compose.waitUntil(10_000) { store.exchangerOnline[user] == App.dexApiKeyManager.loadDexApiKey() }
            waitUntilOn(0)
            // The ad's Warning icon opens a confirmation; after OK the test waits until no Warning
            // node remains, and only then is the ad's switch used.
            compose.onNodeWithContentDescription("Warning").performClick()
            compose.onNodeWithText("OK").performClick()
            compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Warning").fetchSemanticsNodes().isEmpty() }
            // Switch 1 is the ad's own switch. It is clicked once to turn the ad on and once more
            // to turn it off.
            compose.onAllNodes(isToggleable())[1].performClick()
            compose.waitUntil(10_000) { active(id) }
            waitUntilOn(1)
            compose.onAllNodes(isToggleable())[1].performClick()
            compose.waitUntil(10_000) { !active(id) }
            // Once the ad is off, no P2P offer in the store refers to its id.
            assertTrue(store.p2pOffers.none { it.offer.get("id").asInt == id })

            // Dragged left, the card shows its delete button: the ad goes here and at the stand-in.
            compose.onAllNodesWithText("TRX")[0].performTouchInput { swipeLeft() }
            // Waiting for idle lets the swipe settle, so the delete button is present before it is
            // looked up.
            compose.waitForIdle()
            compose.onNodeWithContentDescription("delete").performClick()
            compose.waitUntil(10_000) { !store.exchangerSettings.containsKey(id) }
            waitForText("You dont have any ads")
            var cached: Any? = null
            // The load runs on a separate thread and is joined, so cached is set before the
            // assertion reads it.
            thread { cached = DexSettingsPairStorage(App.appDatabase).load(id) }.join()
            assertEquals(null, cached)
        }
    }

    @Test
    fun goingOnlineWhileAnotherSessionIsOnlineAsksAndThenForces() {
        // The sessionWords user keeps this test's online record apart from the records of the
        // other tests.
        val user = userOf(sessionWords)
        val otherDevice = Exchanger("Quiet Desk", user)
        otherDevice.signIn()
        // Activation with force=false puts the other device online first; its value is kept to
        // show that the app does not replace it before the user confirms.
        otherDevice.signed("api/user/activate?force=false", """{"timestamp":${System.currentTimeMillis()}}""")
        val online = store.exchangerOnline.getValue(user)

        openExchangerMode(sessionWords).use {
            compose.waitUntil(10_000) { compose.onAllNodes(isToggleable()).fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodes(isToggleable())[0].performClick()
            lateinit var dialog: AlertDialog
            compose.waitUntil(10_000) {
                // Idling the main looper lets the AlertDialog show; the wait ends once the latest
                // dialog is a showing AlertDialog.
                shadowOf(Looper.getMainLooper()).idle()
                (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.also { dialog = it } != null
            }
            assertEquals("You have an active session", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
            // Still the other session's until the user says yes.
            assertEquals(online, store.exchangerOnline[user])
            // The positive button confirms, and after that the online record must become this
            // device's API key.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            compose.waitUntil(10_000) { store.exchangerOnline[user] == App.dexApiKeyManager.loadDexApiKey() }
            waitUntilOn(0)
        }
    }

    @Test
    fun theProfileRenamesTheUserAndDeletesAnotherSession() {
        val user = userOf(profileWords)
        // Counts this user's dexUsers entries whose keys also have a session in dexSessions.
        fun sessions() = store.dexUsers.filterValues { it == user }.keys.count { store.dexSessions.containsKey(it) }

        openExchangerMode(profileWords).use { scenario ->
            // Signed in from another device after this one, so the user keeps this device's name.
            Exchanger("Old Tablet", user).signIn()
            compose.onNodeWithContentDescription("avatar").performClick()
            compose.waitUntil(10_000) { scenario.destination() == R.id.profileDexFragment }
            waitForText("Old Tablet")

            // The other device's session: dragged open, its delete button (the right-most) tapped.
            val before = sessions()
            compose.onNodeWithText("Old Tablet").performTouchInput { swipeLeft() }
            compose.waitForIdle()
            val card = compose.onNodeWithText("Old Tablet").fetchSemanticsNode().boundsInRoot
            // The delete button is found by geometry: of the clickable nodes whose vertical span
            // covers the card's centre and whose left edge lies at or past the card's right edge
            // minus one pixel, the right-most one is taken.
            val delete = compose.onAllNodes(hasClickAction(), true).fetchSemanticsNodes()
                .filter { it.boundsInRoot.top < card.center.y && it.boundsInRoot.bottom > card.center.y && it.boundsInRoot.left >= card.right - 1 }
                .maxBy { it.boundsInRoot.right }
            // The button is matched by its semantics id in the unmerged tree and clicked with the
            // OnClick action instead of a touch.
            compose.onNode(SemanticsMatcher("node ${delete.id}") { it.id == delete.id }, true)
                .performSemanticsAction(SemanticsActions.OnClick)
            // Exactly one session fewer than before shows that only the other device's session was
            // removed.
            compose.waitUntil(10_000) { sessions() == before - 1 }
            compose.waitUntil(15_000) { compose.onAllNodesWithText("Old Tablet").fetchSemanticsNodes().isEmpty() }

            // Renamed; Continue saves the name and goes back to the dashboard, which shows it.
            compose.onNode(hasSetTextAction()).performTextReplacement("Bright Desk")
            compose.onNodeWithText("Continue").performClick()
            // The stored name must change before the dashboard is awaited, so Continue is shown to
            // save the name before it navigates.
            compose.waitUntil(10_000) { store.dexUserNames[user] == "Bright Desk" }
            compose.waitUntil(10_000) { scenario.destination() == R.id.mainDexFragment }
            waitForText("Bright Desk")
        }
    }
}
