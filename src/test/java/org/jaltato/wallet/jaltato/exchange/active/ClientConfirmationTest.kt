package org.jaltato.wallet.jaltato.exchange.active

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.taldano.marketkit.models.BlockchainType
import java.math.BigDecimal
import org.jaltato.wallet.Exchanger
import org.jaltato.wallet.R
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.addAccount
import org.jaltato.wallet.core.App
import org.jaltato.wallet.destination
import org.jaltato.wallet.enableWallet
import org.jaltato.wallet.entities.AccountType
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.launchMain
import org.jaltato.wallet.modules.main.MainActivity
import org.jaltato.wallet.orderOn
import org.jaltato.wallet.pickPair
import org.jaltato.wallet.receiveAddress
import org.jaltato.wallet.standInPost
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
 * opens them, and each order's card confirms, cancels or disputes it at the backend; a crypto
 * order whose payout the exchanger cut beyond the slippage is paid by ClientService once agreed.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h914dp")
class ClientConfirmationTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    /** A BIP39 test vector of its own, so no other test's orders are this user's (the order made in the app has another). */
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

    /** Opens the Exchange tab, waits for the [count] of the user's active orders that the client's polls report, and taps it. */
    private fun openOrders(scenario: ActivityScenario<MainActivity>, count: Int) {
        compose.onNodeWithText("Exchange").performClick()
        waitForText("P2P")
        val badge = hasText("$count") and hasClickAction()
        compose.waitUntil(30_000) { compose.onAllNodes(badge).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(badge).performClick()
        compose.waitUntil(10_000) { scenario.destination() == R.id.clientConfirmationFragment }
    }

    @Test
    fun theCountOnTheExchangeTabOpensTheOrdersWhereAPayoutBelowTheSlippageIsAgreedAndPaid() {
        store.p2pOffers.clear()
        val exchanger = Exchanger("Steady Desk").apply { signIn(); publish("1500") }
        val words = "fox title blade reward shift comfort imitate merit fox title blade rice"
        val user = AccountType.Mnemonic(words.split(" "), "").sha3_256Key()
        addAccount(words = words)
        val eth = enableWallet(BlockchainType.Ethereum)
        enableWallet(BlockchainType.Tron)
        val signIns = store.dexUsers.values.count { it == user }
        launchMain().use { scenario ->
            compose.waitForSignIn(user, signIns)
            val from = compose.receiveAddress(eth)
            standInPost("ledger/ethereum/fund", """{"address":"$from","amount":"1"}""")
            compose.waitUntil(10_000) {
                App.adapterManager.getAdapterForWallet(eth)!!.refresh()
                App.adapterManager.getBalanceAdapterForToken(eth.token)!!.balanceData.available > BigDecimal.ZERO
            }
            compose.pickPair(scenario, "ETH", "TRX")
            compose.orderOn(scenario, NumberWrapper(BigDecimal("1500")).displayRound() + " TRX", "0.02")
            val id = exchanger.orders().single().get("id").asString
            fun order() = exchanger.orders().single { it.get("id").asString == id }
            // 29 TRX of the 30 less the network fee asked for: more than the 0.5 % slippage off,
            // so the client's service waits for the client's consent.
            exchanger.confirm(id, "29")
            // The exchanger answered 70 minutes ago; the client's hour to a dispute runs from its payment.
            order().getAsJsonArray("statusHistory").last().asJsonObject.addProperty("cdt", System.currentTimeMillis() - 70 * 60_000L)
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

            openOrders(scenario, 1)
            waitForText("TRX")
            assertEquals("NEW", order().get("status").asString)
            tap("I agree", "TRX")
            compose.waitUntil(40_000) { order().get("status").asString == "WAIT_EXCHANGER_TRANSFER" }
            val tx = store.transactionByHash(order().get("clientTransactionHash").asString.removePrefix("0x").lowercase())!!
            assertEquals(from.lowercase(), tx.from.lowercase())
            assertEquals(0, BigDecimal("0.02").compareTo(tx.amount))
            // A pull brings the paid order to its card, whose Dispute waits an hour from the payment.
            compose.onAllNodesWithText("TRX").onFirst().performTouchInput { swipeDown(endY = bottom + 800f) }
            val dispute = hasText("Dispute", substring = true) and hasClickAction() and hasAnyAncestor(hasText("TRX"))
            compose.waitUntil(20_000) { compose.onAllNodes(dispute).fetchSemanticsNodes().isNotEmpty() }
            compose.onNode(dispute).assertIsNotEnabled()
        }
    }

    @Test
    fun fiatOrdersAreMarkedPaidCancelledDisputedOrReceivedAndTheDisputeTabListsTheDisputedOnly() {
        addAccount(words = words)
        val signIns = store.dexUsers.values.count { it == user }
        launchMain().use { scenario ->
            compose.waitForSignIn(user, signIns)
            // The exchanger says it has paid out the GBP; it has not sent the BTC of the CHF order
            // for two hours; the USD and EUR orders wait for the client's money.
            order("receipt-gbp-1", "EXCHANGER_TRANSACTION_VERIFY", "GBP", fiatPays = false)
            order("dispute-chf-1", "WAIT_EXCHANGER_TRANSFER", "CHF")
            order("confirm-usd-1", "NEW", "USD")
            order("confirm-eur-1", "NEW", "EUR")
            openOrders(scenario, 4)
            fun tab(name: String) = compose.onAllNodes(hasText(name) and hasClickAction()).onFirst().performClick()

            // "I agree": the client has paid the USD.
            tab("Unpaid")
            tap("I agree", "USD")
            compose.waitUntil(10_000) { status("confirm-usd-1") == "CLIENT_TRANSACTION_VERIFY" }
            // The list is loaded again: the paid order asks for nothing more.
            compose.waitUntil(20_000) {
                compose.onAllNodes(hasText("I agree") and hasAnyAncestor(hasText("USD"))).fetchSemanticsNodes().isEmpty()
            }
            tap("Cancel order", "EUR")
            compose.waitUntil(10_000) { status("confirm-eur-1") == "CANCELED" }

            tab("Processing")
            tap("Dispute", "CHF")
            compose.waitUntil(10_000) { status("dispute-chf-1") == "DISPUTE" }

            tab("Dispute")
            compose.waitUntil(20_000) {
                compose.onAllNodes(hasText("CHF"), true).fetchSemanticsNodes().isNotEmpty()
                    && compose.onAllNodes(hasText("GBP"), true).fetchSemanticsNodes().isEmpty()
            }

            tab("Processing")
            tap("I have received", "GBP")
            compose.waitUntil(10_000) { status("receipt-gbp-1") == "COMPLETED" }
            assertEquals("DISPUTE", status("dispute-chf-1"))
        }
    }
}
