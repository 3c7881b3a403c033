/*
 * Funds an Ethereum address on the backend ledger and picks ETH to the first Ethereum EIP-20 token
 * on the Exchange tab's DEX pair. It waits for a provider's quote, opens that provider's swap
 * screen, and swaps, checking the ledger balance at the end. The steps depend on order: wallets
 * are saved before launch and funded once the receive address is known. A pull to refresh must let
 * the adapter see the funds before quoting. The pair pickers are driven by calling the click
 * handlers with the main fragment's exchangeViewModel, and the compose.pick helper answers them.
 */
package org.jaltato.wallet.modules.swap

import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.JsonParser
import io.taldano.marketkit.models.BlockchainType
import io.taldano.marketkit.models.TokenType
import java.math.BigDecimal
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jaltato.wallet.R
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.pick
import org.jaltato.wallet.addAccount
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.IBalanceAdapter
import org.jaltato.wallet.core.managers.WalletManager
import org.jaltato.wallet.destination
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.exchange.dex.DexPairFromBalanceClick
import org.jaltato.wallet.jaltato.exchange.dex.DexPairToBalanceClick
import org.jaltato.wallet.modules.balance.BalanceViewItem2
import org.jaltato.wallet.modules.main.MainActivity
import org.jaltato.wallet.modules.main.MainFragment
import org.jaltato.wallet.launchMain
import org.jaltato.wallet.receiveAddress
import org.jaltato.wallet.standInPost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The swap screen a DEX provider of the Exchange tab opens: its quote, and the swap on the chain ledger. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h914dp")
class SwapScreenTest {
    private val compose = createEmptyComposeRule()

    /**
     * StandIns is outside the Compose rule, so it is set up first and torn down last.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    /** A BIP39 test vector no other test uses, so the ledger balance here is this test's alone. */
    private val words = "jelly better achieve collect unaware mountain thought cargo oxygen act hood bridge"

    private fun navHost(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment

    /**
     * Unauthenticated GET of an address's ledger balance. The "balance" field is parsed from its
     * string into BigDecimal, so no decimals are lost.
     */
    private fun ledgerBalance(address: String): BigDecimal {
        val request = Request.Builder().url("http://127.0.0.1:18080/ledger/ethereum/balance/$address").get().build()
        val text = OkHttpClient().newCall(request).execute().use { it.body!!.string() }
        return BigDecimal(JsonParser.parseString(text).asJsonObject.get("balance").asString)
    }

    @Test
    fun aProviderOfTheDexTabQuotesThePairAndItsSwapLeavesTheLedger() {
        addAccount(words = words)
        val account = App.accountManager.activeAccount!!
        // true gives Ethereum's native token and false its first EIP-20 token. The destructuring
        // takes them in that order, and first throws if either is missing.
        val (eth, usdt) = listOf(true, false).map { native ->
            Wallet(App.coinManager.tokens.first {
                it.blockchainType == BlockchainType.Ethereum && (if (native) it.type == TokenType.Native else it.type is TokenType.Eip20)
            }, account)
        }
        (App.walletManager as WalletManager).save(listOf(eth, usdt))
        launchMain().use { scenario ->
            val address = compose.receiveAddress(eth)
            // Funds the ETH receive address with 2 ETH, which is the base of the balance range
            // checked at the end.
            standInPost("ledger/ethereum/fund", """{"address":"$address","amount":"2"}""")
            compose.waitUntil(10_000) { compose.onAllNodesWithText("Wallet 1").fetchSemanticsNodes().isNotEmpty() }
            // Dragging down from the wallet header to 800 px past its bottom pulls to refresh, so
            // the adapter fetches the funded balance.
            compose.onNodeWithText("Wallet 1").performTouchInput { swipeDown(endY = bottom + 800f) }
            // Quoting waits until the adapter reports a positive available ETH balance. The cast
            // throws if that adapter has no balance.
            compose.waitUntil(10_000) {
                (App.adapterManager.getReceiveAdapterForWallet(eth) as IBalanceAdapter).balanceData.available.signum() > 0
            }
            compose.onNodeWithText("Exchange").performClick()
            compose.onNodeWithText("DEX").performClick()
            compose.waitForIdle()

            // The pair card's sides open the pickers; ETH, then the USDT of Ethereum.
            var main: MainFragment? = null
            // The nav host's primary fragment is the MainFragment that owns the exchange view
            // model.
            scenario.onActivity { main = navHost(it).childFragmentManager.primaryNavigationFragment as MainFragment }
            val viewModel = main!!.exchangeViewModel
            scenario.onActivity {
                // Invokes the from-side click handler on the main thread with no current
                // selection; it opens a picker that pick then answers.
                DexPairFromBalanceClick(viewModel, navHost(it).navController, mutableStateOf<BalanceViewItem2?>(null)).invoke()
            }
            compose.pick("ETH")
            // The choice reaches the view model later, so the wait checks the from item's wallet.
            compose.waitUntil(10_000) { viewModel.fromDexBalanceViewItem.value?.wallet == eth }
            scenario.onActivity {
                DexPairToBalanceClick(
                    viewModel, navHost(it).navController, NavOptions.Builder().build(), main!!,
                    mutableStateOf<BalanceViewItem2?>(null), mutableStateOf(viewModel.fromDexBalanceViewItem.value)
                ).invoke()
            }
            // The badge tells apart tokens that share the USDT ticker on different chains.
            compose.pick("USDT", usdt.badge)
            compose.waitUntil(10_000) { viewModel.toDexBalanceViewItem.value?.wallet == usdt }
            viewModel.amountFromDEX.postValue(NumberWrapper("1.5"))
            // The amount is posted and the providers are requested with the same number, 1.5; the
            // two must be kept equal.
            viewModel.checkDexClientTokensList(1.5)
            // Each poll runs the main looper's posted tasks so provider results arrive; it waits
            // up to 30 seconds for a positive wowmax quote.
            compose.waitUntil(30_000) {
                shadowOf(Looper.getMainLooper()).idle()
                viewModel.dexProvidersViewItems.value.orEmpty().any { it.providerId == "wowmax" && (it.amountTo ?: 0.0) > 0.0 }
            }
            // The listed quote is kept to compare it with the swap screen's amount.
            val listed = viewModel.dexProvidersViewItems.value!!.first { it.providerId == "wowmax" }.amountTo!!

            // The provider's row opens its swap screen with the same quote.
            compose.waitUntil(10_000) { compose.onAllNodesWithText("WowMax").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("WowMax").performClick()
            compose.waitForIdle()
            assertEquals(R.id.swapFragment, scenario.destination())
            compose.waitUntil(20_000) { compose.onAllNodes(hasText("You get: ", substring = true) and hasText("USDT", substring = true)).fetchSemanticsNodes().isNotEmpty() }
            // The quote is formatted with stripTrailingZeros and toPlainString, so 2500.0 becomes
            // "2500" and 12.50 becomes "12.5".
            compose.onNodeWithText("You get: ${BigDecimal(listed).stripTrailingZeros().toPlainString()} USDT").assertExists()

            // More than the balance is refused.
            compose.onNodeWithText("1.5").performTextReplacement("5")
            compose.waitUntil(10_000) { compose.onAllNodesWithText("The amount is more than the balance of ETH").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Swap").assertIsNotEnabled()

            // Swap sends 1.5 ETH to the router: the ledger takes it and the gas.
            compose.onNodeWithText("5").performTextReplacement("1.5")
            // Waits for a fresh quote for 1.5 before swapping.
            compose.waitUntil(20_000) { compose.onAllNodes(hasText("You get: ", substring = true) and hasText("USDT", substring = true)).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Swap").performClick()
            // After a swap the app goes back to the main fragment; idling lets the send's posted
            // results run.
            compose.waitUntil(20_000) {
                shadowOf(Looper.getMainLooper()).idle()
                scenario.destination() == R.id.mainFragment
            }
            val left = ledgerBalance(address)
            // 2 − 1.5 leaves 0.5, less the gas; the range also asserts that the gas stayed under
            // 0.01 ETH.
            assertTrue("left $left", left < BigDecimal("0.5") && left > BigDecimal("0.49"))
        }
    }
}
