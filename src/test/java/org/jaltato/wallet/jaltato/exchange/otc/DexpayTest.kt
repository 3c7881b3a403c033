/*
 * Drives the Dexpay provider screen, which quotes a sale of ETH for RUB or BTC. openDexpay adds an
 * account and funds 1 ETH, waiting for the adapter to show it. It then builds a PairsExchangerObj
 * from the ETH wallet's balance view item and either a BTC wallet's item or the RUB fiat item, and
 * navigates straight to dexpayProviderFragment with that pair. Each test runs inside that launch
 * through the lambda, types into the first text field and waits for the screen's text. The
 * completion test snapshots the store's Exolix orders before confirming, to find the order the
 * swap created.
 */
package org.jaltato.wallet.jaltato.exchange.otc

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.taldano.marketkit.models.BlockchainType
import java.math.BigDecimal
import org.jaltato.wallet.R
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.addAccount
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.IBalanceAdapter
import org.jaltato.wallet.enableWallet
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.jaltato.exchange.p2p.utils.FiatMapper
import org.jaltato.wallet.jaltato.models.PairsExchangerObj
import org.jaltato.wallet.launchMain
import org.jaltato.wallet.modules.balance.BalanceModule
import org.jaltato.wallet.modules.balance.BalanceViewItem2
import org.jaltato.wallet.modules.balance.BalanceViewItemFactory
import org.jaltato.wallet.modules.balance.BalanceViewType
import org.jaltato.wallet.modules.balance.CoinInfo
import org.jaltato.wallet.modules.main.MainActivity
import org.jaltato.wallet.destination
import org.jaltato.wallet.receiveAddress
import org.jaltato.wallet.standInPost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h914dp")
class DexpayTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    /**
     * Builds the item the balance list would show, from the adapter's current balance data and
     * state; the adapter must already exist, or the cast throws.
     */
    private fun item(wallet: Wallet): BalanceViewItem2 {
        val adapter = App.adapterManager.getAdapterForWallet(wallet) as IBalanceAdapter
        return BalanceViewItemFactory().viewItem2(
            BalanceModule.BalanceItem(wallet, adapter.balanceData, adapter.balanceState),
            App.currencyManager.baseCurrency, false, false, BalanceViewType.CoinThenFiat, true
        )
    }

    private fun waitForText(text: String, substring: Boolean = false) {
        // The unmerged tree finds text inside nodes that Compose merges; substring matches part of
        // a longer label.
        compose.waitUntil(15_000) { compose.onAllNodesWithText(text, substring, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    }

    /** Funds 1 ETH and opens the Dexpay screen selling ETH for RUB (for BTC when [toBtc]). */
    private fun openDexpay(toBtc: Boolean = false, test: (ActivityScenario<MainActivity>, Wallet) -> Unit) {
        addAccount(words = "vessel ladder alter error federal sibling chat ability sun glass valve picture")
        val eth = enableWallet(BlockchainType.Ethereum)
        // BTC is enabled only for the BTC target, so the RUB tests carry the ETH wallet alone.
        val btc = if (toBtc) enableWallet(BlockchainType.Bitcoin) else null
        launchMain().use { scenario ->
            standInPost("ledger/ethereum/fund", """{"address":"${compose.receiveAddress(eth)}","amount":"1"}""")
            // The refresh makes the adapter fetch the funded balance instead of waiting for its
            // own sync.
            App.adapterManager.getAdapterForWallet(eth)!!.refresh()
            compose.waitUntil(10_000) { (App.adapterManager.getAdapterForWallet(eth) as IBalanceAdapter).balanceData.available > BigDecimal.ZERO }
            // Both sides carry their receive addresses, as the OTC list's pair does.
            val from = item(eth).apply { coinInfo = CoinInfo(compose.receiveAddress(eth), "", "", "") }
            val to = btc?.let { item(it).apply { coinInfo = CoinInfo(compose.receiveAddress(it), "", "", "") } }
            // Without a BTC wallet the target is FiatMapper's RUB item.
            val pair = PairsExchangerObj(from, to ?: FiatMapper.Base().tickerToBVI("RUB"))
            scenario.onActivity { activity ->
                val host = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment
                // Navigates straight to the provider screen, skipping the OTC list; the bundle
                // keys are the screen's arguments.
                host.navController.navigate(
                    R.id.dexpayProviderFragment,
                    bundleOf("pairsExchangerObj" to pair, "email" to "dexpay-x8@example.org", "p2p" to false)
                )
            }
            // Holds the test until the screen has drawn its pay row.
            waitForText("You pay")
            test(scenario, eth)
        }
    }

    /**
     * Index 0 is taken to be the pay field, the first of the screen's text fields.
     */
    private fun enterFromAmount(amount: String) = compose.onAllNodes(hasSetTextAction())[0].performTextReplacement(amount)

    @Test
    fun anAmountIsQuotedAtDexpaysRate() {
        openDexpay { _, _ ->
            enterFromAmount("0.5")
            // Dexpay's pair 1 (USDT at 1 USD for RUB at 0.011 USD): rate_f 90.91.
            waitForText("45.455")
            waitForText("= 90.9", substring = true)
            // assertIsEnabled throws until the button is enabled, so it is retried inside
            // runCatching.
            compose.waitUntil(10_000) { runCatching { compose.onNodeWithText("Confirm swap").assertIsEnabled() }.isSuccess }
        }
    }

    @Test
    fun anAmountOverTheBalanceIsRefused() {
        openDexpay { _, _ ->
            enterFromAmount("2")
            // The amount is still quoted, at 2 × 90.91 = 181.82, even though the button stays
            // disabled.
            waitForText("181.82")
            compose.onNodeWithText("Confirm swap").assertIsNotEnabled()
        }
    }

    @Test
    fun aConfirmedExchangeIsPaidToItsDepositAndEndsOnTheCompletionScreen() {
        openDexpay(toBtc = true) { scenario, eth ->
            val store = StandIns.server.store
            // A snapshot of the keys taken before confirming, so the new order can be told apart
            // afterwards.
            val orders = store.exolixOrders.keys.toSet()
            enterFromAmount("0.5")
            compose.waitUntil(10_000) { runCatching { compose.onNodeWithText("Confirm swap").assertIsEnabled() }.isSuccess }
            compose.onNodeWithText("Confirm swap").performClick()
            // The exchange is created with Exolix and its deposit address is paid from the wallet.
            compose.waitUntil(30_000) { scenario.destination() == R.id.newDecentralizedCompletionFragment }
            // single fails if the swap created no order or more than one.
            val order = store.exolixOrders.filterKeys { it !in orders }.values.single()
            assertEquals("ETH", (order["coinFrom"] as Map<*, *>)["coinCode"])
            assertEquals("BTC", (order["coinTo"] as Map<*, *>)["coinCode"])
            // The amount is stored as the typed string.
            assertEquals("0.5", order["amount"])
            // A positive ETH balance at the deposit address shows the wallet sent the payment.
            assertTrue(store.balance("ethereum", order["depositAddress"] as String).signum() > 0)
            waitForText("Exchange confirmed")
        }
    }
}
