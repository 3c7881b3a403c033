/*
 * Drives the Exchange tab's DEX screen through Compose and Robolectric against the StandIns
 * server. Helpers enable wallets in the active account, fund them on the ledger and wait for their
 * adapters to hold the balance. Then openDexTab takes the NewExchangeMainViewModel from
 * MainFragment, and quote chains two picker rounds with an amount entry. The quotes helper polls
 * the view model's dexProvidersViewItems, idling the main looper on each poll so posted updates
 * land. Expected amounts come from the server's USD prices and are checked with assertClose at a
 * relative tolerance. The last test calls UnizenSettingsService directly, without any UI.
 */
package org.jaltato.wallet.jaltato.exchange.dex

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.JsonParser
import io.taldano.marketkit.models.BlockchainType
import io.taldano.marketkit.models.TokenType
import java.math.BigDecimal
import java.math.BigInteger
import java.math.MathContext
import java.math.RoundingMode
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jaltato.wallet.R
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.pick
import org.jaltato.wallet.addAccount
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.IBalanceAdapter
import org.jaltato.wallet.core.managers.WalletManager
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.jaltato.exchange.NewExchangeMainViewModel
import org.jaltato.wallet.jaltato.models.ProviderObj
import org.jaltato.wallet.launchMain
import org.jaltato.wallet.modules.main.MainActivity
import org.jaltato.wallet.modules.main.MainFragment
import org.jaltato.wallet.modules.swap.settings.SwapSettingsModule.InvalidSlippageType
import org.jaltato.wallet.modules.swap.settings.SwapSettingsModule.SwapSettingsError
import org.jaltato.wallet.modules.swap.unizen.settings.UnizenSettingsService
import org.jaltato.wallet.modules.swap.unizen.settings.UnizenSwapSettingsModule
import org.jaltato.wallet.receiveAddress
import org.jaltato.wallet.standInPost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The Exchange tab's DEX quotes: the token pickers, the providers' quotes, the Unizen settings. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h914dp")
class DexQuotesTest {
    /**
     * Launches no activity itself; each test starts MainActivity through launchMain, and the rule
     * then works on that activity's compose content.
     */
    private val compose = createEmptyComposeRule()

    /**
     * StandIns is the outer rule, so it is set up before the compose rule and torn down after it.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    /** A BIP39 test vector of its own, so no other test's funds reach these addresses. */
    private val words = "letter advice cage absurd amount doctor acoustic avoid letter advice cage above"

    /**
     * Used by openDexTab and destination; the cast throws if the container holds anything other
     * than a NavHostFragment.
     */
    private fun navHost(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment

    /** Saves wallets of the chains' own coins and of their USDT contracts in the active account. */
    private fun enable(vararg tokens: Pair<BlockchainType, Boolean>): List<Wallet> {
        // Each pair picks the first token of its chain in coinManager: the Native one when the
        // flag is true, else the first Eip20 one, so the contract chosen follows coinManager's
        // order; first throws if none matches.
        val wallets = tokens.map { (type, native) ->
            val token = App.coinManager.tokens.first {
                it.blockchainType == type && (if (native) it.type == TokenType.Native else it.type is TokenType.Eip20)
            }
            // Needs an active account, so addAccount must run first or the !! throws.
            Wallet(token, App.accountManager.activeAccount!!)
        }
        (App.walletManager as WalletManager).save(wallets)
        // The wallets come back in argument order, which the tests rely on when they destructure
        // them.
        return wallets
    }

    /** Funds [wallet] on the ledger, pulls the Balance tab and waits until its adapter holds the balance. */
    private fun fund(wallet: Wallet, chain: String, amount: String) {
        // compose.receiveAddress needs the wallet enabled and the app launched, so fund runs only
        // inside launchMain.
        standInPost("ledger/$chain/fund", """{"address":"${compose.receiveAddress(wallet)}","amount":"$amount"}""")
        // The swipe below targets the "Wallet 1" header, so the Balance tab must show it first.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Wallet 1").fetchSemanticsNodes().isNotEmpty() }
        // Dragging 800 px past the node's bottom triggers the list's pull-to-refresh, so the
        // adapter fetches the funded balance.
        compose.onNodeWithText("Wallet 1").performTouchInput { swipeDown(endY = bottom + 800f) }
        // Any positive balance ends the wait; the amount funded is not compared.
        compose.waitUntil(10_000) {
            (App.adapterManager.getReceiveAdapterForWallet(wallet) as IBalanceAdapter).balanceData.available.signum() > 0
        }
    }

    /** Opens the Exchange tab's DEX tab; gives the view model behind it. */
    private fun openDexTab(scenario: ActivityScenario<MainActivity>): NewExchangeMainViewModel {
        // Assumes the Exchange tab is reachable from the current screen, which is the balance
        // screen right after launch.
        compose.onNodeWithText("Exchange").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("DEX").fetchSemanticsNodes().isNotEmpty() }
        // "DEX" can match more than one node, so the first is tapped.
        compose.onAllNodesWithText("DEX").onFirst().performClick()
        // "Select token" shows once the pair card with its two empty sides has been drawn.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Select token").fetchSemanticsNodes().isNotEmpty() }
        var viewModel: NewExchangeMainViewModel? = null
        // Read inside onActivity so it runs on the main thread; the cast throws if the primary
        // navigation fragment is not MainFragment.
        scenario.onActivity { viewModel = (navHost(it).childFragmentManager.primaryNavigationFragment as MainFragment).exchangeViewModel }
        return viewModel!!
    }

    private fun destination(scenario: ActivityScenario<MainActivity>): Int? {
        var id: Int? = null
        // Null when the controller has no current destination.
        scenario.onActivity { id = navHost(it).navController.currentDestination?.id }
        return id
    }

    /** Taps the pair card's first side still unpicked ("from", then "to"), which opens its token picker. */
    private fun openPicker() {
        // A picked side no longer shows "Select token", so onFirst reaches the "from" side first
        // and then the "to" side.
        compose.onAllNodesWithText("Select token").onFirst().performClick()
        // Lets the navigation to the picker settle before the caller looks for rows.
        compose.waitForIdle()
    }

    /** Waits until the providers' quotes hold one that [done] accepts; gives them. */
    private fun quotes(viewModel: NewExchangeMainViewModel, done: (ProviderObj) -> Boolean): List<ProviderObj> {
        compose.waitUntil(30_000) {
            // Running the looper's queued tasks lets posted view-model updates land between polls.
            shadowOf(Looper.getMainLooper()).idle()
            viewModel.dexProvidersViewItems.value.orEmpty().any(done)
        }
        // Gives the whole list, not only the entry that matched.
        return viewModel.dexProvidersViewItems.value!!
    }

    /** On the DEX tab, picks ETH as the source and the USDT of [usdt] as the target, then types [amount]. */
    private fun quote(scenario: ActivityScenario<MainActivity>, usdt: Wallet, amount: String): Pair<NewExchangeMainViewModel, List<ProviderObj>> {
        val viewModel = openDexTab(scenario)
        openPicker()
        // Waits on the view model instead of the screen, because the pick returns to the DEX tab
        // before the source is applied.
        compose.pick("ETH")
        compose.waitUntil(10_000) { viewModel.fromDexBalanceViewItem.value?.coinCode == "ETH" }
        openPicker()
        // The badge tells apart USDT rows of different chains.
        compose.pick("USDT", usdt.badge)
        compose.waitUntil(10_000) { viewModel.toDexBalanceViewItem.value?.wallet == usdt }
        // onNode requires exactly one text field on screen, or it throws.
        compose.onNode(hasSetTextAction()).performTextReplacement(amount)
        // The wait ends at the first positive quote, so providers that are slower may still show
        // no amount.
        return viewModel to quotes(viewModel) { (it.amountTo ?: 0.0) > 0.0 }
    }

    /** The stand-in's USD price of [symbol]. */
    private fun price(symbol: String): BigDecimal {
        // Reads the server's price table, a JSON object of decimal strings keyed by symbol.
        val request = Request.Builder().url("http://127.0.0.1:18080/swap-market/prices").get().build()
        val text = OkHttpClient().newCall(request).execute().use { it.body!!.string() }
        // Parsed as a BigDecimal from the string, so the value is exact rather than a Double.
        return BigDecimal(JsonParser.parseString(text).asJsonObject.get(symbol).asString)
    }

    private fun assertClose(expected: BigDecimal, actual: Double?, what: String) {
        // The tolerance is expected shifted nine places left; for an expected 4486.5 it allows
        // 0.0000044865. The Double is converted exactly, and a null actual throws.
        assertTrue("$what: expected $expected, got $actual", (expected - BigDecimal(actual!!)).abs() <= expected.movePointLeft(9))
    }

    @Test
    fun theFromPickerListsFundedEvmWalletsAndItsPickListsTheChainsProviders() {
        addAccount(words = words)
        // The unused third wallet is Ethereum's unfunded Eip20 token, enabled so the picker can be
        // shown to leave it out.
        val (eth, btc, _) = enable(BlockchainType.Ethereum to true, BlockchainType.Bitcoin to true, BlockchainType.Ethereum to false)
        launchMain().use {
            fund(eth, "ethereum", "2")
            fund(btc, "bitcoin", "1")
            val viewModel = openDexTab(it)
            openPicker()
            // The source side opens the DEX token picker, which is a different screen from the
            // target side's picker.
            assertEquals(R.id.newSelectDexTokenFragment, destination(it))
            compose.waitUntil(10_000) { compose.onAllNodesWithText("ETH").fetchSemanticsNodes().isNotEmpty() }
            // A funded coin of another chain and an empty EVM token are left out.
            assertTrue(compose.onAllNodesWithText("BTC").fetchSemanticsNodes().isEmpty())
            assertTrue(compose.onAllNodesWithText("USDT").fetchSemanticsNodes().isEmpty())
            compose.pick("ETH")
            // Picking the source pops back to the main screen.
            assertEquals(R.id.mainFragment, destination(it))
            compose.waitUntil(10_000) { viewModel.fromDexBalanceViewItem.value?.wallet == eth }
            // Before a target and an amount, the list shows every provider of the source chain.
            compose.waitUntil(10_000) { viewModel.dexProvidersViewItems.value.orEmpty().isNotEmpty() }
            assertEquals(
                setOf("uniswap", "uniswap_v3", "pancake_v3", "oneinch", "wowmax", "unizen"),
                viewModel.dexProvidersViewItems.value!!.map { p -> p.providerId }.toSet()
            )
            // The "to" side opens the token picker, where only Ethereum's ETH is left out: ETH on
            // Arbitrum One is enabled from its row.
            openPicker()
            assertEquals(R.id.selectTokenFragment, destination(it))
            compose.pick("ETH", "Arbitrum One")
            // Picking a row of a chain with no wallet enables that wallet instead of failing.
            compose.waitUntil(10_000) { App.walletManager.activeWallets.any { w -> w.token.blockchainType == BlockchainType.ArbitrumOne } }
        }
    }

    @Test
    fun eachProviderOfTheChainQuotesItsAmountFromTheMarket() {
        addAccount(words = words)
        val (eth, usdt) = enable(BlockchainType.Ethereum to true, BlockchainType.Ethereum to false)
        launchMain().use {
            fund(eth, "ethereum", "2")
            val amount = BigDecimal("1.5")
            // Funded with 2 ETH, so 1.5 stays within the balance and is quoted as typed.
            val (viewModel, quotes) = quote(it, usdt, amount.toPlainString())
            // toList waits for every provider, so the list holds all six once one has answered.
            assertEquals(
                setOf("uniswap", "uniswap_v3", "pancake_v3", "oneinch", "wowmax", "unizen"),
                quotes.map { q -> q.providerId }.toSet()
            )
            val byId = quotes.associateBy { q -> q.providerId }
            // Kotlin's BigDecimal division keeps the dividend's scale with HALF_EVEN. If ETH were
            // 3000 and USDT 1, value would be 4500.0.
            val value = amount * price("ETH") / price("USDT")
            // The percentage is turned into a fraction, so "0.3" gives a factor of 0.997. In that
            // example 4500 becomes 4486.5, truncated to six decimals.
            fun lessFee(percent: String) = (value * (BigDecimal.ONE - BigDecimal(percent).movePointLeft(2))).setScale(6, RoundingMode.DOWN)
            assertClose(lessFee("0.3"), byId["unizen"]!!.amountTo, "Unizen")
            assertClose(lessFee("0.2"), byId["wowmax"]!!.amountTo, "WowMax")
            assertClose(lessFee("0.1"), byId["oneinch"]!!.amountTo, "1inch")
            assertClose(lessFee("0.3"), byId["uniswap_v3"]!!.amountTo, "Uniswap V3")
            assertClose(lessFee("0.25"), byId["pancake_v3"]!!.amountTo, "PancakeSwap V3")
            // Uniswap V2 trades against a pool of $1,000,000 a side: x·y = k, 0.3 % kept.
            val reserveIn = BigDecimal(1_000_000).divide(price("ETH"), MathContext.DECIMAL128).movePointRight(18).setScale(0, RoundingMode.DOWN).toBigInteger()
            val reserveOut = BigDecimal(1_000_000).divide(price("USDT"), MathContext.DECIMAL128).movePointRight(6).setScale(0, RoundingMode.DOWN).toBigInteger()
            // With the 0.3 % fee taken out, 1.5 ETH becomes 1.5e18 wei times 997.
            val inWithFee = amount.movePointRight(18).toBigInteger() * BigInteger.valueOf(997)
            // Computes out = in·997·Rout / (Rin·1000 + in·997), with integer division flooring,
            // then shifts back from 6-decimal units.
            val v2Out = BigDecimal(inWithFee * reserveOut / (reserveIn * BigInteger.valueOf(1000) + inWithFee)).movePointLeft(6)
            assertClose(v2Out, byId["uniswap"]!!.amountTo, "Uniswap")
            // The pool's price impact puts the V2 amount below the flat 0.3 % quote.
            assertTrue(v2Out < lessFee("0.3"))
            // The rate is the amount out per coin in.
            listOf("wowmax", "unizen").forEach { p -> assertEquals(byId[p]!!.amountTo!! / 1.5, byId[p]!!.priceInCoin2, 1e-9) }

            // More than the balance: the field holds the balance, and the providers quote that.
            val balance = (App.adapterManager.getReceiveAdapterForWallet(eth) as IBalanceAdapter).balanceData.available
            compose.onNode(hasSetTextAction()).performTextReplacement("1000")
            // The field shows the balance with its trailing zeros stripped; a balance of 2.000
            // shows as "2".
            compose.waitUntil(10_000) { compose.onAllNodes(hasSetTextAction() and hasText(balance.stripTrailingZeros().toPlainString())).fetchSemanticsNodes().isNotEmpty() }
            // Only Unizen's 0.3 % is rebuilt here, with the same relative tolerance as
            // assertClose.
            val forBalance = (balance * price("ETH") / price("USDT") * BigDecimal("0.997")).setScale(6, RoundingMode.DOWN)
            // The call throws on timeout if Unizen never quotes the clamped amount, which fails
            // the test.
            quotes(viewModel) { q -> q.providerId == "unizen" && (forBalance - BigDecimal(q.amountTo!!)).abs() <= forBalance.movePointLeft(9) }
        }
    }

    @Test
    fun aCrossChainPairIsQuotedByUnizenAlone() {
        addAccount(words = words)
        // Destructures Ethereum's ETH, the unused BSC native coin and BSC's Eip20 token, which
        // becomes the target.
        val (eth, _, bscUsdt) = enable(BlockchainType.Ethereum to true, BlockchainType.BinanceSmartChain to true, BlockchainType.BinanceSmartChain to false)
        launchMain().use {
            fund(eth, "ethereum", "2")
            // Quoting 1 ETH makes the expected amount just the price ratio times the fee factor.
            val (viewModel, quotes) = quote(it, bscUsdt, "1")
            assertEquals(listOf("unizen"), quotes.map { q -> q.providerId })
            // The bridge takes 0.1 % on top of the swap's 0.3 %.
            val expected = (price("ETH") / price("USDT") * BigDecimal("0.996")).setScale(6, RoundingMode.DOWN)
            assertClose(expected, quotes.single().amountTo, "Unizen cross-chain")

            // The switch swaps the sides and clears the quotes; none comes until an amount is typed.
            compose.onNodeWithText("⇄").performSemanticsAction(SemanticsActions.OnClick)
            compose.waitUntil(10_000) {
                shadowOf(Looper.getMainLooper()).idle()
                viewModel.fromDexBalanceViewItem.value?.wallet == bscUsdt && viewModel.toDexBalanceViewItem.value?.wallet == eth
            }
            // waitUntil throws when it times out, so isSuccess is false exactly when no positive
            // quote appeared within 5 s.
            val quoted = runCatching {
                compose.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); viewModel.dexProvidersViewItems.value.orEmpty().any { q -> (q.amountTo ?: 0.0) > 0.0 } }
            }.isSuccess
            assertFalse("a quote came for the pair before the switch", quoted)
        }
    }

    @Test
    fun unizenSettingsRefuseASlippageOutsideTheBounds() {
        // Built with null arguments, so it runs without any UI.
        val service = UnizenSettingsService(null, null)
        // A new service starts in a valid state.
        assertTrue(service.state is UnizenSwapSettingsModule.State.Valid)

        // Just above the maximum of 50.
        service.setSlippage(BigDecimal("50.01"))
        assertEquals(UnizenSwapSettingsModule.State.Invalid, service.state)
        val higher = (service.getSlippageError() as SwapSettingsError.InvalidSlippage).invalidSlippageType
        assertEquals(BigDecimal("50"), (higher as InvalidSlippageType.Higher).max)

        // Below the minimum of 0.01.
        service.setSlippage(BigDecimal("0.005"))
        val lower = (service.getSlippageError() as SwapSettingsError.InvalidSlippage).invalidSlippageType
        assertEquals(BigDecimal("0.01"), (lower as InvalidSlippageType.Lower).min)

        // Zero is its own error, not a bound.
        service.setSlippage(BigDecimal.ZERO)
        assertEquals(UnizenSwapSettingsModule.State.Invalid, service.state)
        // The state is Invalid, yet getSlippageError gives null for zero.
        assertNull(service.getSlippageError())

        // Both bounds are allowed, and the settings then carry the value.
        service.setSlippage(BigDecimal("0.01"))
        assertTrue(service.state is UnizenSwapSettingsModule.State.Valid)
        service.setSlippage(BigDecimal("50"))
        assertEquals(BigDecimal("50"), (service.state as UnizenSwapSettingsModule.State.Valid).swapSettings.slippage)
    }
}
