/*
 * Robolectric UI tests of the exchanger's History page, which seed completed exchanges directly
 * into the server store and check what the page lists. Each test first removes this user's earlier
 * history entries, adds its own through finished, then opens the page with openHistory and closes
 * the returned scenario with use. Order on screen is compared by the top edge of each card's
 * received-amount text, where a smaller top means higher in the list. The account and its user id
 * are fields, so all three tests work on the same user.
 */
package org.jaltato.wallet.jaltato.exchanger.history

import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.taldano.marketkit.models.BlockchainType
import java.math.BigDecimal
import org.jaltato.wallet.R
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.waitForSignIn
import org.jaltato.wallet.addAccount
import org.jaltato.wallet.destination
import org.jaltato.wallet.enableWallet
import org.jaltato.wallet.entities.AccountType
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.models.statistics.StatisticsObj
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
import standin.Json
import standin.StandInStore

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h914dp")
class HistoryDexTest {
    /**
     * Empty rule; openHistory launches MainActivity itself.
     */
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    /** A BIP39 mnemonic of this class's own (entropy 0x3c × 16). */
    private val words = "destroy tiger audit journey sense bulk valley maple destroy tiger audit jungle"
    /**
     * Entries are filed under this id, the sha3_256Key of the mnemonic with an empty passphrase.
     */
    private val user = AccountType.Mnemonic(words.split(" "), "").sha3_256Key()
    /**
     * A getter, so the store is read on each use during a test rather than once when the class is
     * built.
     */
    private val store get() = StandIns.server.store

    private fun waitForText(text: String) {
        compose.waitUntil(15_000) { compose.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    }

    /** A finished exchange of the user as the exchanger: it got [amount1] [from] and sent [sent] [to]. */
    private fun finished(id: String, ageHours: Int, from: String, to: String, amount1: String, sent: String, usdt: String, isExchanger: Boolean = true) =
        StandInStore.HistoryEntry(user, Json.obj(
            """{"id":"$id","isExchanger":$isExchanger,"status":"COMPLETED","cdt":${System.currentTimeMillis() - ageHours * 3600_000L},
            "amount1":$amount1,"amount2":$sent,"exchangerSentAmount":$sent,"transactionFee":0,
            "statistic":{"amountInCoinTo":0.001,"amountInUsdt":$usdt,"amountInBTC":0,"amountInETH":0},
            "exchangerSettings":{"id":1,"from":{"ticker":"$from","networkName":"${network(from)}","uuid":"${network(from)}"},
            "to":{"ticker":"$to","networkName":"${network(to)}","uuid":"${network(to)}"},"coinPair":{"price":1}}}"""
        ))

    /**
     * Any ticker other than ETH or TRX maps to bitcoin, which covers the BTC used here.
     */
    private fun network(ticker: String) = when (ticker) { "ETH" -> "ethereum"; "TRX" -> "tron"; else -> "bitcoin" }

    /**
     * The text is a plus sign followed by NumberWrapper's displayRound of the amount, matching the
     * card's received line.
     */
    private fun received(amount: String) = "+" + NumberWrapper(BigDecimal(amount)).displayRound()

    /** The top of the history card that shows [amount] received. */
    private fun top(amount: String) =
        compose.onAllNodesWithText(received(amount), useUnmergedTree = true).fetchSemanticsNodes().first().boundsInRoot.top

    /** Signs in on [words], goes to exchanger mode from My ads and opens its History page. */
    private fun openHistory(): ActivityScenario<MainActivity> {
        // Only Tron is enabled; the history itself comes from the store. The returned scenario is
        // left open for the caller.
        addAccount(words = words)
        enableWallet(BlockchainType.Tron)
        val signIns = store.dexUsers.values.count { it == user }
        val scenario = launchMain()
        compose.waitForSignIn(user, signIns)
        compose.onNodeWithText("Exchange").performClick()
        waitForText("My ads")
        compose.onNodeWithText("My ads").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Exchanger").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Exchanger").performClick()
        compose.waitUntil(10_000) { scenario.destination() == R.id.mainDexFragment }
        // Index 0 picks the first node with the text History in case more than one shows it.
        compose.onAllNodesWithText("History")[0].performClick()
        return scenario
    }

    @Test
    fun theHistoryListsTheFinishedExchangesAsExchangerUnderTheirPnl() {
        store.exchangeHistory.removeAll { it.user == user }
        // cdt is ageHours before now, for example 3 hours gives 10_800_000 ms, so hist-new at 1
        // hour is newer than hist-old.
        store.exchangeHistory += finished("hist-old", 3, "ETH", "BTC", "0.5", "0.011", "12.5")
        store.exchangeHistory += finished("hist-new", 1, "TRX", "ETH", "150", "0.02", "7.25")
        // A client-side exchange, with isExchanger false, which must stay out of the list.
        store.exchangeHistory += finished("hist-client", 2, "BTC", "ETH", "0.03", "0.6", "0", isExchanger = false)
        openHistory().use {
            waitForText(received("0.5"))
            waitForText(received("150"))
            // Newest first; the exchange made as a client is not listed.
            assertTrue(top("150") < top("0.5"))
            assertTrue(compose.onAllNodesWithText(received("0.03"), useUnmergedTree = true).fetchSemanticsNodes().isEmpty())
            // The expected PnL is 12.5 + 7.25 = 19.75, the USDT of the two exchanger entries,
            // formatted through StatisticsObj's setter and getter.
            val pnl = StatisticsObj().apply { setTotalInUSDT(BigDecimal("19.75")) }.getTotalInUSDT()
            waitForText("PnL $pnl")
        }
    }

    @Test
    fun pickingTheSameSortAgainFlipsTheOrder() {
        store.exchangeHistory.removeAll { it.user == user }
        store.exchangeHistory += finished("sort-old", 3, "ETH", "BTC", "0.4", "0.01", "1")
        store.exchangeHistory += finished("sort-new", 1, "TRX", "ETH", "120", "0.02", "1")
        openHistory().use {
            waitForText(received("0.4"))
            waitForText(received("120"))
            assertTrue(top("120") < top("0.4"))

            compose.onNodeWithText("By date").performClick()
            // Idling the main looper lets the sort dialog, a platform AlertDialog, show before it
            // is fetched.
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            // Clicks position 0 of the dialog's list; the test expects that choice, repeated, to
            // reverse the order.
            dialog.listView.performItemClick(null, 0, 0)
            // Waits until both cards are present and the older 0.4 entry sits above the newer 120
            // one.
            compose.waitUntil(15_000) {
                compose.onAllNodesWithText(received("0.4"), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() &&
                    compose.onAllNodesWithText(received("120"), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() &&
                    top("0.4") < top("120")
            }
        }
    }

    @Test
    fun aCoinPickedInTheFilterNarrowsTheHistory() {
        store.exchangeHistory.removeAll { it.user == user }
        store.exchangeHistory += finished("filter-eth", 3, "ETH", "BTC", "0.7", "0.01", "1")
        store.exchangeHistory += finished("filter-trx", 1, "TRX", "ETH", "90", "0.02", "1")
        openHistory().use { scenario ->
            waitForText(received("0.7"))
            waitForText(received("90"))

            // Filters is an icon found by content description.
            compose.onNodeWithContentDescription("Filters").performClick()
            waitForText("Coin")
            compose.onNodeWithText("Coin", useUnmergedTree = true).performClick()
            waitForText("TRX")
            // Takes the first of the TRX nodes on screen.
            compose.onAllNodesWithText("TRX", useUnmergedTree = true)[0].performClick()
            waitForText("Apply")
            compose.onNodeWithText("Apply").performClick()
            compose.waitUntil(10_000) { scenario.destination() == R.id.mainDexFragment }

            waitForText(received("90"))
            // The ETH → BTC entry has no TRX, so it must disappear, while the TRX → ETH one stays
            // and shows exactly once.
            compose.waitUntil(15_000) { compose.onAllNodesWithText(received("0.7"), useUnmergedTree = true).fetchSemanticsNodes().isEmpty() }
            assertEquals(1, compose.onAllNodesWithText(received("90"), useUnmergedTree = true).fetchSemanticsNodes().size)
        }
    }
}
