package org.jaltato.wallet.jaltato.exchange.active

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.jaltato.wallet.R
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.addAccount
import org.jaltato.wallet.core.App
import org.jaltato.wallet.destination
import org.jaltato.wallet.entities.AccountType
import org.jaltato.wallet.jaltato.models.exchanger.Status
import org.jaltato.wallet.launchMain
import org.jaltato.wallet.modules.main.MainActivity
import org.jaltato.wallet.waitForSignIn
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import standin.Json
import standin.StandInStore

/**
 * The client's orders awaiting confirmation: the count of its active orders on the exchange tab
 * opens them, and each order's card confirms, cancels or disputes it at the backend.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h914dp")
class ClientConfirmationTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    /** A BIP39 test vector of its own, so no other test's orders are this user's. */
    private val words = "turtle front uncle idea crush write shrug there lottery flower risk shell"
    private val store get() = StandIns.server.store
    private val user = AccountType.Mnemonic(words.split(" "), "").sha3_256Key()

    /**
     * An order of this client's session with an exchanger: [fiat] → BTC when [fiat] pays, else
     * BTC → [fiat], made [age] ms ago (past its 15 s cancel wait).
     */
    private fun order(id: String, status: String, fiat: String, fiatPays: Boolean = true, age: Long = 60_000) {
        val cash = """{"ticker":"$fiat","networkName":"fiat","uuid":"${fiat.lowercase()}"}"""
        val btc = """{"ticker":"BTC","networkName":"bitcoin","uuid":"bitcoin"}"""
        val session = App.dexApiKeyManager.sessionPublicKey()
        store.exchangeHistory += StandInStore.HistoryEntry(user, Json.obj(
            """{"id":"$id","isExchanger":false,"status":"$status","cdt":${System.currentTimeMillis() - age},
            "amount1":100,"amount2":0.001,"exchangerConfirmedAmount":0.001,"exchangerId":5,
            "clientWalletAddress":"bc1qclient","clientSessionId":{"sessionId":"$session"},
            "statusHistory":[{"status":"$status","cdt":${System.currentTimeMillis() - 2 * 3_600_000}}],
            "exchangerSettings":{"id":3,"from":${if (fiatPays) cash else btc},"to":${if (fiatPays) btc else cash}}}"""
        ))
    }

    private fun status(id: String) = synchronized(store.exchangeHistory) {
        store.exchangeHistory.first { it.exchange.get("id").asString == id }.exchange.get("status").asString
    }

    private fun waitForText(text: String) =
        compose.waitUntil(20_000) { compose.onAllNodes(hasText(text), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }

    /** Taps [action] on the card of the order paid or paid out in [fiat]. */
    private fun tap(action: String, fiat: String) {
        val button = hasText(action, substring = true) and hasClickAction() and isEnabled() and hasAnyAncestor(hasText(fiat))
        compose.waitUntil(20_000) { compose.onAllNodes(button).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(button).performClick()
    }

    /**
     * Opens the Exchange tab, waits for the count of the user's active orders that the client's
     * polls report, and taps it.
     */
    private fun openOrders(scenario: ActivityScenario<MainActivity>) {
        val active = Status.Active.values().map { it.name }
        val count = synchronized(store.exchangeHistory) { store.exchangeHistory.count { it.user == user && it.exchange.get("status").asString in active } }
        compose.onNodeWithText("Exchange").performClick()
        waitForText("P2P")
        val badge = hasText("$count") and hasClickAction()
        compose.waitUntil(30_000) { compose.onAllNodes(badge).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(badge).performClick()
        compose.waitUntil(10_000) { scenario.destination() == R.id.clientConfirmationFragment }
    }

    @Test
    fun theCountOnTheExchangeTabOpensTheOrdersWhereAPaymentIsConfirmedAndAnotherOrderCancelled() {
        addAccount(words = words)
        val signIns = store.dexUsers.values.count { it == user }
        launchMain().use { scenario ->
            compose.waitForSignIn(user, signIns)
            order("confirm-usd-1", "NEW", "USD")
            order("confirm-eur-1", "NEW", "EUR")

            openOrders(scenario)
            waitForText("USD")
            waitForText("EUR")

            // "I agree": the client has paid the USD.
            tap("I agree", "USD")
            compose.waitUntil(10_000) { status("confirm-usd-1") == "CLIENT_TRANSACTION_VERIFY" }
            // The list is loaded again: the paid order asks for nothing more.
            compose.waitUntil(20_000) {
                compose.onAllNodes(hasText("I agree") and hasAnyAncestor(hasText("USD"))).fetchSemanticsNodes().isEmpty()
            }

            tap("Cancel order", "EUR")
            compose.waitUntil(10_000) { status("confirm-eur-1") == "CANCELED" }
            assertEquals("CLIENT_TRANSACTION_VERIFY", status("confirm-usd-1"))
        }
    }

    @Test
    fun aPayoutIsDisputedOrItsReceiptConfirmedAndTheDisputeTabListsTheDisputedOnly() {
        addAccount(words = words)
        val signIns = store.dexUsers.values.count { it == user }
        launchMain().use { scenario ->
            compose.waitForSignIn(user, signIns)
            // The exchanger says it has paid out the GBP; it has not sent the BTC of the CHF order
            // for two hours.
            order("receipt-gbp-1", "EXCHANGER_TRANSACTION_VERIFY", "GBP", fiatPays = false)
            order("dispute-chf-1", "WAIT_EXCHANGER_TRANSFER", "CHF")
            openOrders(scenario)
            waitForText("GBP")

            tap("Dispute", "CHF")
            compose.waitUntil(10_000) { status("dispute-chf-1") == "DISPUTE" }

            compose.onAllNodes(hasText("Dispute") and hasClickAction()).onFirst().performClick()
            compose.waitUntil(20_000) {
                compose.onAllNodes(hasText("CHF"), true).fetchSemanticsNodes().isNotEmpty()
                    && compose.onAllNodes(hasText("GBP"), true).fetchSemanticsNodes().isEmpty()
            }

            compose.onAllNodes(hasText("All") and hasClickAction()).onFirst().performClick()
            tap("I have received", "GBP")
            compose.waitUntil(10_000) { status("receipt-gbp-1") == "COMPLETED" }
            assertEquals("DISPUTE", status("dispute-chf-1"))
        }
    }
}
