package org.jaltato.wallet.jaltato.exchange

import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.taldano.marketkit.models.BlockchainType
import java.math.BigDecimal
import org.jaltato.wallet.KNOWN_WORDS
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.waitForSignIn
import org.jaltato.wallet.addAccount
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.IBalanceAdapter
import org.jaltato.wallet.enableWallet
import org.jaltato.wallet.entities.AccountType
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.launchMain
import org.jaltato.wallet.orderOn
import org.jaltato.wallet.pickPair
import org.jaltato.wallet.pickTrxForEth
import org.jaltato.wallet.receiveAddress
import org.jaltato.wallet.standInPost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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

/**
 * The client's own NEW crypto orders are paid by ClientService, which the app starts when it signs
 * in to the exchanger backend, from the wallet on the stand-in ledger; a P2P order runs end to end
 * between two accounts of the app.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h914dp")
class ClientServiceTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    private val store get() = StandIns.server.store
    private val user = AccountType.Mnemonic(KNOWN_WORDS.split(" "), "").sha3_256Key()

    /** A NEW ETH → BTC order of the client's [session], paying [amount1] ETH to [exchanger]. */
    private fun order(id: String, session: String, exchanger: String, amount1: String, confirmed: String = "0.01") = Json.obj(
        """{"id":"$id","isExchanger":false,"status":"NEW","cdt":${System.currentTimeMillis()},
        "amount1":$amount1,"amount2":0.01,"exchangerConfirmedAmount":$confirmed,"clientSlippage":0.5,
        "exchangerWalletAddress":"$exchanger","clientWalletAddress":"bc1qclient",
        "clientSessionId":{"sessionId":"$session"},"exchangerId":7,"coinPair":{"price":0.05},
        "exchangerSettings":{"id":3,"from":{"ticker":"ETH","networkName":"ethereum","uuid":"ethereum"},
        "to":{"ticker":"BTC","networkName":"bitcoin","uuid":"bitcoin"}}}"""
    )

    private fun stored(id: String) = synchronized(store.exchangeHistory) { store.exchangeHistory.first { it.exchange.get("id").asString == id }.exchange }

    /**
     * Waits for the app's sign-in after [signIns] earlier ones, then funds the account's ETH wallet
     * with [amount] and waits for the balance.
     */
    private fun signedInWithEth(signIns: Int, amount: String): String {
        compose.waitForSignIn(user, signIns)
        val eth = App.walletManager.activeWallets.firstOrNull { it.token.blockchainType == BlockchainType.Ethereum && it.coin.code == "ETH" }
            ?: enableWallet(BlockchainType.Ethereum)
        return fund(eth, "ethereum", amount)
    }

    /** Funds [wallet] of the active account on the ledger's [chain] with [amount] and waits for its balance. */
    private fun fund(wallet: Wallet, chain: String, amount: String): String {
        val address = compose.receiveAddress(wallet)
        standInPost("ledger/$chain/fund", """{"address":"$address","amount":"$amount"}""")
        compose.waitUntil(10_000) {
            App.adapterManager.getAdapterForWallet(wallet)!!.refresh()
            App.adapterManager.getBalanceAdapterForToken(wallet.token)!!.balanceData.available >= BigDecimal(amount)
        }
        return address
    }

    /** The backend sign-in the app holds now: its API key and session key pair. */
    private fun signIn() = App.dexApiKeyManager.run { Triple(loadDexApiKey()!!, sessionPrivateKey(), sessionPublicKey()) }

    /**
     * Makes account [id] active again with its [signIn], as its own device would keep it (the app
     * keeps one sign-in for all its accounts), once its [wallet] shows a balance, so that its
     * service reads the account's own.
     */
    private fun resume(id: String, signIn: Triple<String, String, String>, wallet: Wallet) {
        App.accountManager.setActiveAccountId(id)
        compose.waitUntil(20_000) {
            App.adapterManager.getAdapterForWallet(wallet)?.refresh()
            ((App.adapterManager.getAdapterForWallet(wallet) as? IBalanceAdapter)?.balanceData?.available?.signum() ?: 0) > 0
        }
        App.dexApiKeyManager.saveSessionKeyPair(signIn.second, signIn.third)
        App.dexApiKeyManager.saveDexPublicAuth(signIn.first)
    }

    /** Shows the Transactions tab's P2P history of one [side] (All, Exchange or Client) and waits for [text]. */
    private fun p2pHistory(side: String, text: String) {
        val switch = hasText(side) and hasClickAction() and !isSelectable()
        compose.onAllNodesWithText("P2P").onFirst().performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(switch).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(switch).performClick()
        // The P2P type tab loads the side that the switch shows. A load signed while [resume] was
        // swapping the sign-in is refused and leaves the list shown before, so it is asked again.
        repeat(3) { attempt ->
            compose.onAllNodesWithText("P2P").onFirst().performClick()
            try {
                compose.waitUntil(10_000) { compose.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
                return
            } catch (e: ComposeTimeoutException) {
                if (attempt == 2) throw e
            }
        }
    }

    /**
     * Two accounts of the app: the exchanger makes an ad in the ad editor and goes online; the
     * client orders 100 TRX on it from the Exchange tab; the exchanger's service answers the
     * reserve, the client's ClientService pays, and the exchanger's service pays the ETH out.
     * Each side then finds the order in its own P2P history on the Transactions tab.
     */
    @Test
    fun anOrderOnAnAdMadeInTheAppIsPaidByTheClientAndPaidOutByTheExchanger() {
        store.p2pOffers.clear()
        val exchangerWords = "cheese decrease six exact include near orient top cheese decrease six exist"
        val exchangerUser = AccountType.Mnemonic(exchangerWords.split(" "), "").sha3_256Key()
        val clientWords = "include near orient top cheese decrease six exact include near orient tortoise"
        val clientUser = AccountType.Mnemonic(clientWords.split(" "), "").sha3_256Key()
        App.accountManager.setActiveAccountId(addAccount("p2p-client", clientWords))
        val clientTrx = enableWallet(BlockchainType.Tron)
        val clientEth = enableWallet(BlockchainType.Ethereum)
        App.accountManager.setActiveAccountId(addAccount("p2p-exchanger", exchangerWords))
        val exchangerEth = enableWallet(BlockchainType.Ethereum)
        val exchangerTrx = enableWallet(BlockchainType.Tron)

        var signIns = store.dexUsers.values.count { it == exchangerUser }
        launchMain().use { scenario ->
            compose.waitForSignIn(exchangerUser, signIns)
            fund(exchangerEth, "ethereum", "1")
            compose.onNodeWithText("Exchange").performClick()
            compose.onNodeWithText("My ads").performClick()
            compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Exchanger").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithContentDescription("Exchanger").performClick()
            compose.waitUntil(10_000) { compose.onAllNodesWithText("Add ads").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Add ads").performClick()
            compose.pickTrxForEth(scenario)
            // 0.0003 ETH a TRX, from 10 to 1000 TRX an order, 0.5 ETH held for the ad.
            for ((field, value) in listOf(0 to "0.0003", 1 to "1000", 2 to "10", 4 to "0.5")) {
                compose.onAllNodes(hasSetTextAction())[field].performTextReplacement(value)
            }
            compose.onNodeWithText("Save").performClick()
            // Back on the dashboard, the new ad asks to turn the exchanger on.
            compose.waitUntil(15_000) { shadowOf(Looper.getMainLooper()).idle(); (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            compose.waitUntil(20_000) {
                shadowOf(Looper.getMainLooper()).idle()
                store.exchangerReserves.containsKey(App.dexApiKeyManager.loadDexApiKey()) && store.p2pOffers.isNotEmpty()
            }
        }
        val exchanger = signIn()

        App.accountManager.setActiveAccountId("p2p-client")
        signIns = store.dexUsers.values.count { it == clientUser }
        launchMain().use { scenario ->
            compose.waitForSignIn(clientUser, signIns)
            fund(clientTrx, "tron", "200")
            val clientAddress = compose.receiveAddress(clientEth)
            compose.pickPair(scenario, "TRX", "ETH")
            compose.orderOn(scenario, NumberWrapper(BigDecimal("0.0003")).displayRound() + " ETH", "100")
            val client = signIn()
            val id = store.exchangerOrders.getValue(exchanger.first).single().get("id").asString
            fun order() = store.exchangerOrders.getValue(exchanger.first).firstOrNull { it.get("id").asString == id }
                ?: synchronized(store.exchangeHistory) { store.exchangeHistory.first { it.exchange.get("id").asString == id }.exchange }

            resume("p2p-exchanger", exchanger, exchangerEth)
            compose.waitUntil(30_000) { order().get("status").asString == "NEW" }
            resume("p2p-client", client, clientTrx)
            compose.waitUntil(40_000) { order().get("status").asString == "WAIT_EXCHANGER_TRANSFER" }
            // Just paid: the order card's Dispute waits an hour from the order's last change of status.
            val dispute = hasText("Dispute", substring = true) and hasClickAction()
            compose.waitUntil(15_000) { compose.onAllNodes(dispute).fetchSemanticsNodes().isNotEmpty() }
            compose.onNode(dispute).assertIsNotEnabled()
            // Off the order's chat before its rating dialog comes up on the finished order.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            resume("p2p-exchanger", exchanger, exchangerEth)
            compose.waitUntil(60_000) { order().get("status").asString == "COMPLETED" }

            // 100 × 0.0003 ETH less the payout's network fee reached the client, the 100 TRX the exchanger.
            val paidOut = order().get("exchangerSentAmount").asBigDecimal
            assertTrue(paidOut > BigDecimal("0.029") && paidOut < BigDecimal("0.03"))
            assertEquals(0, paidOut.compareTo(store.balance("ethereum", clientAddress)))
            assertEquals(0, BigDecimal("100").compareTo(store.balance("tron", compose.receiveAddress(exchangerTrx))))

            resume("p2p-client", client, clientTrx)
            compose.onNodeWithText("Transactions").performClick()
            p2pHistory("Client", "TRX → ETH")
            resume("p2p-exchanger", exchanger, exchangerEth)
            // The exchanger made no order as a client; as the exchanger it has this one.
            p2pHistory("Client", "No transactions yet")
            p2pHistory("Exchange", "TRX → ETH")
        }
    }

    @Test
    fun ordersOfAnotherSessionOrBeyondTheSlippageAreNotPaid() {
        addAccount()
        val signIns = store.dexUsers.values.count { it == user }
        launchMain().use {
            signedInWithEth(signIns, "1")
            val session = DexApiKeyManager(App.preferences).sessionPublicKey()
            // 0.0099 confirmed + 0.5 % of 0.01 falls short of the 0.01 asked for.
            store.exchangeHistory += StandInStore.HistoryEntry(user, order("client-slip-1", session, "0x00000000000000000000000000000000000e0002", "0.1", confirmed = "0.0099"))
            store.exchangeHistory += StandInStore.HistoryEntry(user, order("client-other-1", "another-session", "0x00000000000000000000000000000000000e0003", "0.1"))
            // One payable order in the same poll shows that the poll has run.
            store.exchangeHistory += StandInStore.HistoryEntry(user, order("client-ok-1", session, "0x00000000000000000000000000000000000e0004", "0.1"))

            compose.waitUntil(40_000) { stored("client-ok-1").get("status").asString == "WAIT_EXCHANGER_TRANSFER" }
            for (id in listOf("client-slip-1", "client-other-1")) {
                assertEquals("NEW", stored(id).get("status").asString)
                assertNull(stored(id).get("clientTransactionHash"))
            }
            assertEquals(0, BigDecimal.ZERO.compareTo(store.balance("ethereum", "0x00000000000000000000000000000000000e0002")))
            assertEquals(0, BigDecimal.ZERO.compareTo(store.balance("ethereum", "0x00000000000000000000000000000000000e0003")))

            // The order's card, from the count of active orders on the Exchange tab, tells what
            // the exchanger confirmed against what was asked, in ETH at 0.05 BTC an ETH and in BTC.
            compose.onNodeWithText("Exchange").performClick()
            val count = hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.EditableText) and
                SemanticsMatcher("a count") { it.config.getOrNull(SemanticsProperties.Text)?.singleOrNull()?.text?.toIntOrNull() != null }
            compose.waitUntil(30_000) { compose.onAllNodes(count).fetchSemanticsNodes().isNotEmpty() }
            compose.onNode(count).performClick()
            val warning = "The price moved by more than your slippage tolerance (0.198 ETH instead of 0.2 ETH; 0.0099 BTC instead of 0.01 BTC)"
            compose.waitUntil(20_000) { compose.onAllNodesWithText(warning, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        }
    }
}
