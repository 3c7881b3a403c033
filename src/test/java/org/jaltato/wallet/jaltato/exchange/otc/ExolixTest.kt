/*
 * Drives the Exolix OTC screen end to end under Robolectric. Each test seeds an account, funds its
 * BTC wallet through the StandIns server, opens the OTC pair and taps the EXOLIX row. It then
 * checks the quote, the amount field's validation, or the order and payment recorded in the
 * server's store. openExolix does the shared setup and calls the test body while the activity
 * scenario is still open, so every UI wait runs inside launchMain's use block. waitForText polls
 * the unmerged semantics tree, so text held inside merged nodes is matched too.
 */
package org.jaltato.wallet.jaltato.exchange.otc

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.taldano.marketkit.models.BlockchainType
import java.math.BigDecimal
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.addAccount
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.IBalanceAdapter
import org.jaltato.wallet.enableWallet
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.launchMain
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
class ExolixTest {
    /**
     * Created empty because launchMain starts the activity itself; the rule only supplies the
     * Compose test API for whatever activity is running.
     */
    private val compose = createEmptyComposeRule()

    /**
     * StandIns is the outer rule, so its setup runs before the Compose rule's setup and its
     * teardown runs after the Compose rule's teardown.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    /**
     * A getter, so each read goes through StandIns.server at call time instead of capturing one
     * store when the test object is built.
     */
    private val store get() = StandIns.server.store

    /**
     * Funds 0.1 BTC and opens the Exolix screen from the OTC tab's EXOLIX row, for BTC to ETH and
     * 0.01 BTC (with no ETH side and no amount when [withTo] is false).
     */
    private fun openExolix(words: String, withTo: Boolean = true, test: (Wallet) -> Unit) {
        addAccount(words = words)
        val btc = enableWallet(BlockchainType.Bitcoin)
        val eth = enableWallet(BlockchainType.Ethereum)
        launchMain().use { scenario ->
            standInPost("ledger/bitcoin/fund", """{"address":"${compose.receiveAddress(btc)}","amount":"0.1"}""")
            // refresh makes the adapter read the ledger again after the funding post, and the next
            // line waits until the total is above zero, so the quote sees the 0.1 BTC.
            App.adapterManager.getAdapterForWallet(btc)!!.refresh()
            compose.waitUntil(10_000) { (App.adapterManager.getAdapterForWallet(btc) as IBalanceAdapter).balanceData.total > BigDecimal.ZERO }
            compose.receiveAddress(eth)
            // With withTo false only BTC is picked and no amount is typed, which leaves the pair
            // card's to half unpicked for theTargetPickedFromTheWalletsIsQuoted.
            compose.openOtcPair(scenario, "BTC", if (withTo) "ETH" else null, if (withTo) "0.01" else null)
            compose.onNodeWithText("EXOLIX").performClick()
            // The provider screen counts as open once its "You pay" label shows; only then does
            // the test body run.
            waitForText("You pay")
            test(btc)
        }
    }

    /**
     * Polls for up to 15 s; with substring true, a node whose text merely contains [text] also
     * counts.
     */
    private fun waitForText(text: String, substring: Boolean = false) {
        compose.waitUntil(15_000) { compose.onAllNodesWithText(text, substring, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    }

    /**
     * Matches the editable node whose text or label is "You pay" and replaces its whole content,
     * so each call sets the amount instead of appending to it.
     */
    private fun enterFromAmount(amount: String) =
        compose.onNode(hasSetTextAction() and hasText("You pay")).performTextReplacement(amount)

    @Test
    fun aQuotedExchangeIsPaidFromTheWalletToItsDepositAddress() {
        openExolix("scissors invite lock maple supreme raw rapid void congress muscle digital elegant little brisk hair mango congress clump") { btc ->
            // 0.01 BTC at 60000 / 3000, less Exolix's 0.5 %.
            waitForText("0.199")
            // 0.01 BTC gives 0.01 × 60000 / 3000 = 0.2 ETH, and 0.5 % off leaves 0.199. Per BTC
            // that is 20 less 0.5 %, 19.9; substring matching allows more text after it on the
            // line.
            waitForText("1 BTC = 19.9", substring = true)
            // The button can turn enabled after the quote shows. assertIsEnabled throws until it
            // does, and runCatching turns that into a false poll.
            compose.waitUntil(10_000) { runCatching { compose.onNodeWithText("Exchange").assertIsEnabled() }.isSuccess }
            compose.onNodeWithText("Exchange").performClick()

            // An order counts as paid once its deposit address holds a positive bitcoin balance;
            // orders with nothing deposited are ignored.
            compose.waitUntil(20_000) { store.exolixOrders.values.any { store.balance("bitcoin", it["depositAddress"] as String).signum() > 0 } }
            // single fails if more than one order's deposit address was paid, so this also checks
            // that exactly one payment went out.
            val order = store.exolixOrders.values.single { store.balance("bitcoin", it["depositAddress"] as String).signum() > 0 }
            assertEquals("0.01", order["amount"])
            assertEquals("0.199", order["amountTo"])
            // The wallet pays the amount less the network fee (141 vbytes at 8 sat/byte) and the fee.
            assertEquals(BigDecimal("0.00998872"), store.balance("bitcoin", order["depositAddress"] as String))
            // 0.01 left the wallet in all. 0.00998872 reached the deposit and 0.00001128 (141 × 8
            // sat) went to the network, leaving exactly 0.09 of the 0.1. stripTrailingZeros is
            // needed because BigDecimal.equals also compares scale.
            assertEquals(BigDecimal("0.09"), store.balance("bitcoin", compose.receiveAddress(btc)).stripTrailingZeros())
        }
    }

    @Test
    fun anAmountUnderTheMinimumIsRefused() {
        openExolix("void come effort suffer camp survey warrior heavy shoot primary clutch crush open amazing screen patrol group space point ten exist slush involve unfold") { _ ->
            val orders = store.exolixOrders.size
            waitForText("0.199")
            // 0.0002 BTC is 12 USD at 60000 a BTC.
            enterFromAmount("0.0002")
            // 20 USD at 60000 a BTC.
            waitForText("Amount to exchange is below the minimum of 0.00033333 BTC")
            waitForText("Minimum: 0.00033333 BTC")
            compose.onNodeWithText("Exchange").assertIsNotEnabled()
            // Clicked even though it is disabled, to show that the click creates nothing.
            compose.onNodeWithText("Exchange").performClick()
            assertEquals(orders, store.exolixOrders.size)
        }
    }

    @Test
    fun aLeadingCommaIsReadAsZeroAndThenAsADecimal() {
        openExolix("boy man project divert glide shrimp wish walk hundred frown auto artefact") { _ ->
            waitForText("0.199")
            // A lone "," is no amount yet: nothing to exchange.
            enterFromAmount(",")
            // Checked without a wait: the lone comma must leave the button disabled straight away.
            compose.onNodeWithText("Exchange").assertIsNotEnabled()
            // ",02" is 0.02 BTC at 19.9.
            enterFromAmount(",02")
            waitForText("0.398")
            // The quote for the new amount can arrive before the button is enabled, so its enabled
            // state is polled.
            compose.waitUntil(10_000) { runCatching { compose.onNodeWithText("Exchange").assertIsEnabled() }.isSuccess }
        }
    }

    @Test
    fun theTargetPickedFromTheWalletsIsQuoted() {
        // withTo false opens the screen with no target and no amount, so the screen offers its
        // token picker.
        openExolix("all hour make first leader extend hole alien behind guard gospel lava path output census museum junior mass reopen famous sing advance salt reform", withTo = false) { _ ->
            compose.onNodeWithText("Select token").performClick()
            waitForText("ETH")
            compose.onNodeWithText("ETH").performClick()
            waitForText("You pay")
            // onNodeWithText fails if more than one node matches, so this shows the picked ETH
            // appears exactly once after the picker closes.
            compose.onNodeWithText("ETH").assertExists()
            enterFromAmount("0.01")
            // The same 19.9 rate applies, showing the quote uses the ETH picked on this screen.
            waitForText("0.199")
        }
    }
}
