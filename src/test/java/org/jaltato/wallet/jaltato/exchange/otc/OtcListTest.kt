/*
 * Checks the OTC tab's provider list for a funded BTC → ETH pair, and defines openOtcPair, the
 * helper the OTC tests use to reach that list. launch creates the account, funds 0.1 BTC, waits
 * for the adapter to see it, and opens the pair with 0.01 BTC before handing the scenario to the
 * test. Each provider's quote appears as "ETH <amount>" beside a row with the provider's name.
 * Tapping a row navigates to that provider's screen. Changing the amount requotes the list and
 * drops a provider whose minimum the amount misses.
 */
package org.jaltato.wallet.jaltato.exchange.otc

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.taldano.marketkit.models.BlockchainType
import java.math.BigDecimal
import org.jaltato.wallet.R
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.addAccount
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.IBalanceAdapter
import org.jaltato.wallet.destination
import org.jaltato.wallet.enableWallet
import org.jaltato.wallet.launchMain
import org.jaltato.wallet.modules.main.MainActivity
import org.jaltato.wallet.pick
import org.jaltato.wallet.receiveAddress
import org.jaltato.wallet.standInPost
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * The qualifiers fix the screen at 411 by 914 dp for every test in the class.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h914dp")
class OtcListTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    /** A BIP39 test vector of its own, so no other test's funds reach these addresses. */
    private val words = "vessel ladder alter error federal sibling chat ability sun glass valve picture"

    /**
     * Polls the unmerged tree for up to 15 s; with substring true, a partial match also counts.
     */
    private fun waitForText(text: String, substring: Boolean = false) {
        compose.waitUntil(15_000) { compose.onAllNodesWithText(text, substring, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    }

    private fun launch(test: (ActivityScenario<MainActivity>) -> Unit) {
        addAccount(words = words)
        val btc = enableWallet(BlockchainType.Bitcoin)
        enableWallet(BlockchainType.Ethereum)
        launchMain().use { scenario ->
            standInPost("ledger/bitcoin/fund", """{"address":"${compose.receiveAddress(btc)}","amount":"0.1"}""")
            // refresh makes the adapter read the funded balance again; the wait that follows
            // blocks until the adapter reports more than zero.
            App.adapterManager.getAdapterForWallet(btc)!!.refresh()
            compose.waitUntil(10_000) { (App.adapterManager.getAdapterForWallet(btc) as IBalanceAdapter).balanceData.total > BigDecimal.ZERO }
            // Every test here starts from BTC → ETH with 0.01 BTC typed.
            compose.openOtcPair(scenario, "BTC", "ETH", "0.01")
            test(scenario)
        }
    }

    @Test
    fun aPairsQuoteIsListedAndATapOpensTheProvidersScreen() {
        launch { scenario ->
            // 0.01 BTC at 60000 / 3000, less Exolix's 0.5 %.
            waitForText("ETH 0.199")
            compose.onNodeWithText("EXOLIX").performClick()
            // The tap is shown to work by the navigation destination first, then by the screen's
            // own quote.
            compose.waitUntil(10_000) { scenario.destination() == R.id.exolixOtcProviderFragment }
            waitForText("You pay")
            waitForText("0.199")
        }
    }

    @Test
    fun anAmountUnderAProvidersMinimumLeavesThatProviderOut() {
        launch { _ ->
            waitForText("ETH 0.199")
            // 20 USD is Exolix's minimum: 0.0002 BTC is 12 USD. Exzi, with none, still quotes it.
            compose.onNode(hasSetTextAction()).performTextReplacement("0.0002")
            // Exolix's row disappears entirely instead of showing an error.
            compose.waitUntil(15_000) { compose.onAllNodesWithText("EXOLIX").fetchSemanticsNodes().isEmpty() }
            // 0.0002 × 60000 / 3000 = 0.004 ETH with no fee taken.
            waitForText("ETH 0.004")
            // The substring "ETH 0." matches every quote line, so exactly one provider remains
            // listed.
            assertEquals(1, compose.onAllNodesWithText("ETH 0.", substring = true).fetchSemanticsNodes().size)
        }
    }
}

/**
 * Opens the Exchange tab's OTC list, picks [from] → [to] on its pair card from the pickers' lists
 * and types [amount], as the user does (a null side or amount is left as it is).
 */
internal fun ComposeTestRule.openOtcPair(scenario: ActivityScenario<MainActivity>, from: String, to: String?, amount: String?) {
    // A local variant without the substring flag, polling the unmerged tree for up to 15 s.
    fun waitForText(text: String) = waitUntil(15_000) { onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    onNodeWithText("Exchange").performClick()
    waitForText("OTC")
    onNodeWithText("OTC").performClick()
    waitForText("Providers")
    // listOfNotNull skips a null to, so only from is picked when to is null.
    for (code in listOfNotNull(from, to)) {
        // An unpicked half of the pair card is an untitled tap; the from half comes first.
        onAllNodes(hasClickAction().and(SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)))[0].performClick()
        waitUntil(10_000) { scenario.destination() == R.id.newSelectOtcTokenFragment }
        // The picker is scrolled only after its scrollable list exists; scrolling to the code puts
        // it on screen before pick taps it.
        waitUntil(10_000) { onAllNodes(hasScrollAction()).fetchSemanticsNodes().isNotEmpty() }
        onNode(hasScrollAction()).performScrollToNode(hasText(code))
        pick(code)
        // Picking returns to the main fragment, where the picked code must then show on the card.
        waitUntil(10_000) { scenario.destination() == R.id.mainFragment }
        waitForText(code)
    }
    // Replaces the field's whole text, so any previous amount is dropped.
    amount?.let { onNode(hasSetTextAction()).performTextReplacement(it) }
}
