/*
 * Robolectric tests that open SelectTokenFragment with each request key its callers use, and check
 * the rows it lists, the result it returns, the wallets it enables and the Zcash birthday step.
 * open registers a fragment result listener on the nav host's child fragment manager and then
 * navigates with the arguments. rows reads the picker's view model rather than the screen, and
 * back pops the picker so the next request key starts from a fresh one. Accounts and wallets are
 * set up before launchMain, and ledgers are funded through standInPost after launch.
 */
package org.jaltato.wallet.jaltato.selectcoin

import org.jaltato.wallet.standInPost
import org.jaltato.wallet.enableWallet
import android.os.Bundle
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.taldano.marketkit.models.BlockchainType
import org.jaltato.wallet.R
import org.jaltato.wallet.KNOWN_WORDS
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.addAccount
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.IBalanceAdapter
import org.jaltato.wallet.core.storage.AccountRecord
import org.jaltato.wallet.core.storage.AccountsStorage
import org.jaltato.wallet.core.storage.ActiveAccount
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.jaltato.exchange.p2p.utils.CoinSelected
import org.jaltato.wallet.launchMain
import org.jaltato.wallet.pick
import org.jaltato.wallet.receiveAddress
import org.jaltato.wallet.modules.balance.BalanceViewItem2
import org.jaltato.wallet.modules.main.MainActivity
import org.jaltato.wallet.modules.main.MainFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The token picker at R.id.selectTokenFragment, opened with the arguments its callers pass. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h914dp")
class SelectTokenFragmentTest {
    /**
     * An empty rule; MainActivity is started by launchMain in each test.
     */
    private val compose = createEmptyComposeRule()

    /**
     * StandIns wraps the Compose rule, so it is set up first and torn down last.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    private fun navHost(scenario: ActivityScenario<MainActivity>): NavHostFragment {
        var host: NavHostFragment? = null
        // onActivity runs its block on the main thread before returning, so host is set by the
        // time it is read.
        scenario.onActivity {
            host = it.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment
        }
        return host!!
    }

    /** Opens the picker as its callers do, and collects what it returns under [requestKey]. */
    private fun open(scenario: ActivityScenario<MainActivity>, requestKey: String, selected: CoinSelected? = null): MutableList<Bundle> {
        // The listener adds to this list as results arrive, so callers poll it after interacting
        // with the picker.
        val results = mutableListOf<Bundle>()
        scenario.onActivity { activity ->
            val host = navHost(scenario)
            // Tying the listener to the activity's lifecycle keeps it active for as long as the
            // scenario is open.
            host.childFragmentManager.setFragmentResultListener(requestKey, activity) { _, bundle -> results += bundle }
            val args = bundleOf("requestKey" to requestKey)
            // SELECTED_COIN is only added when a coin is given; that coin is the one the P2P and
            // DEX cases leave out of the list.
            if (selected != null) args.putParcelable(SelectTokenFragment.SELECTED_COIN, selected)
            host.navController.navigate(R.id.selectTokenFragment, args)
        }
        // Waits for navigation and the first composition before the caller looks for rows.
        compose.waitForIdle()
        return results
    }

    private fun pickerViewModel(scenario: ActivityScenario<MainActivity>): ManageTokensViewModel {
        var viewModel: ManageTokensViewModel? = null
        scenario.onActivity {
            // primaryNavigationFragment is the fragment of the current destination, so the cast
            // fails unless the picker is on top.
            val fragment = navHost(scenario).childFragmentManager.primaryNavigationFragment as SelectTokenFragment
            // Using the fragment as the owner returns the view model the fragment already holds;
            // the factory is only used if none exists yet.
            viewModel = ViewModelProvider(fragment, ManageTokensModule.Factory())[ManageTokensViewModel::class.java]
        }
        return viewModel!!
    }

    /** The rows the open picker lists: code and label ("FIAT" for a currency). */
    private fun rows(scenario: ActivityScenario<MainActivity>): List<Pair<String, String?>> {
        var rows: List<Pair<String, String?>>? = null
        // Polls until the view model's live data has a value, so an empty list still ends the wait
        // but a list not yet loaded does not.
        compose.waitUntil(10_000) {
            // Each row becomes a pair of code and label, for example ("EUR", "FIAT") for a
            // currency.
            rows = pickerViewModel(scenario).viewItemsLiveData.value?.map { it.item.coin.code to it.label }
            rows != null
        }
        return rows!!
    }

    private fun back(scenario: ActivityScenario<MainActivity>) {
        // Pops the picker so the next open starts a new picker with its own arguments.
        scenario.onActivity { navHost(scenario).navController.popBackStack() }
        compose.waitForIdle()
    }

    /**
     * Builds the coin for SELECTED_COIN from only a ticker and a network name.
     */
    private fun coin(ticker: String, networkName: String) = CoinSelected().apply {
        this.ticker = ticker
        this.networkName = networkName
    }

    /**
     * Null when the nav controller has no current destination.
     */
    private fun destination(scenario: ActivityScenario<MainActivity>) = navHost(scenario).navController.currentDestination?.id

    @Test
    fun pickingATokenReturnsItsWalletWithTheReceiveAddress() {
        addAccount()
        // Two wallets of the same coin on two chains, so the "from" picker has two ETH rows to
        // choose between.
        val held = listOf(enableWallet(BlockchainType.Ethereum), enableWallet(BlockchainType.Optimism))
        launchMain().use {
            for (w in held) {
                // Funds each wallet's receive address with 0.5 through the ledger endpoint, then
                // refreshes its adapter so the new balance is read.
                standInPost("ledger/${w.token.blockchainType.uid}/fund", """{"address":"${compose.receiveAddress(w)}","amount":"0.5"}""")
                App.adapterManager.getAdapterForWallet(w)!!.refresh()
            }
            // Both balances must be positive before the exchange card is used, since the "from"
            // picker is expected to list only funded ETH.
            compose.waitUntil(10_000) { held.all { w -> (App.adapterManager.getAdapterForWallet(w) as IBalanceAdapter).balanceData.available.signum() > 0 } }
            // The exchange view model is read from MainFragment, which is where the picked sides
            // end up.
            val exchange = (navHost(it).childFragmentManager.primaryNavigationFragment as MainFragment).exchangeViewModel
            // The P2P pair card's unpicked halves are its untitled taps, "from" first. The "from"
            // picker lists the funded ETH of both chains, each row naming its chain.
            fun halves() = compose.onAllNodes(hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text))
            compose.onNodeWithText("Exchange").performClick()
            compose.waitUntil(10_000) { compose.onAllNodesWithText("P2P").fetchSemanticsNodes().isNotEmpty() }
            halves()[0].performClick()
            compose.waitUntil(10_000) { destination(it) == R.id.newSelectP2PTokenFragment }
            compose.pick("ETH", "Optimism")
            // held[1] is the Optimism wallet, so this confirms the "from" side took the Optimism
            // row.
            compose.waitUntil(10_000) { exchange.fromP2PBalanceViewItem.value?.wallet == held[1] }
            // Then the "to" half follows the picked side's clear icon and the switcher.
            halves()[2].performClick()
            compose.waitUntil(10_000) { destination(it) == R.id.selectTokenFragment }
            // The chain's own coin of a chain the account does not hold is enabled first, and the picker stays open.
            compose.pick("ETH", "Arbitrum One")
            // Three wallets means the two held ones plus the one enabled by the first pick.
            compose.waitUntil(10_000) { App.walletManager.activeWallets.size == 3 }
            val wallet = App.walletManager.activeWallets.single { w -> w !in held }
            assertEquals(BlockchainType.ArbitrumOne, wallet.token.blockchainType)
            // After that first pick the destination is still the picker, not the main screen.
            assertEquals(R.id.selectTokenFragment, destination(it))

            // The picker's balances hold the new wallet once its adapter is made.
            compose.waitUntil(10_000) { pickerViewModel(it).balanceItems.any { b -> b.wallet == wallet } }
            compose.pick("ETH", "Arbitrum One")
            // The second pick closes the picker and returns to mainFragment.
            compose.waitUntil(10_000) { destination(it) == R.id.mainFragment }
            val to = exchange.toP2PBalanceViewItem
            compose.waitUntil(10_000) { to.value != null }
            assertEquals(wallet, to.value!!.wallet)
            // The "to" item carries the receive address of the wallet's own receive adapter.
            assertEquals(App.adapterManager.getReceiveAdapterForWallet(wallet)!!.receiveAddress, to.value!!.coinInfo.coinReceiveAddress)
        }
    }

    @Test
    fun eachRequestKeyListsItsOwnTokensAndCurrencies() {
        addAccount()
        // eth is kept so it can be funded later; the Tron wallet is held unfunded.
        val eth = enableWallet(BlockchainType.Ethereum)
        enableWallet(BlockchainType.Tron)
        // The number of currency rows each list that includes currencies is expected to show.
        val fiats = 23
        launchMain().use {
            // P2P: every token but the token on the other side (the other two chains' ETH stays),
            // then the currencies.
            open(it, SelectTokenFragment.TO_REQUEST_KEY_P2P, coin("ETH", "ethereum"))
            var rows = rows(it)
            // Of the ETH rows, only the one on the chain named by the picked coin is left out, so
            // two remain.
            assertEquals(2, rows.count { r -> r.first == "ETH" })
            // USDT must appear with a label, which shows that token rows are labelled too.
            assertTrue(rows.any { r -> r.first == "USDT" && r.second != null })
            assertEquals(fiats, rows.count { r -> r.second == "FIAT" })
            back(it)
            // ... and no currencies when the other side is a currency.
            open(it, SelectTokenFragment.TO_REQUEST_KEY_P2P, coin("EUR", "fiat"))
            rows = rows(it)
            assertTrue(rows.any { r -> r.first == "ETH" })
            // With a currency as the picked coin, no row has the FIAT label.
            assertEquals(0, rows.count { r -> r.second == "FIAT" })
            back(it)

            // DEX: tokens only, without the other side's coin.
            open(it, SelectTokenFragment.TO_REQUEST_KEY_DEX, coin("TRX", "tron"))
            rows = rows(it)
            // The DEX list leaves out the picked coin's ticker and lists no currencies.
            assertFalse(rows.any { r -> r.first == "TRX" })
            assertTrue(rows.any { r -> r.first == "ETH" })
            assertEquals(0, rows.count { r -> r.second == "FIAT" })
            back(it)

            // Exchanger "from": every token and every currency.
            open(it, SelectTokenFragment.FROM_REQUEST_KEY_EXCHANGER)
            rows = rows(it)
            assertTrue(rows.any { r -> r.first == "TRX" } && rows.any { r -> r.first == "ETH" })
            assertEquals(fiats, rows.count { r -> r.second == "FIAT" })
            back(it)

            // Exchanger "to": only held tokens with coins to spend, then the currencies.
            standInPost("ledger/ethereum/fund", """{"address":"${App.adapterManager.getReceiveAdapterForWallet(eth)!!.receiveAddress}","amount":"0.25"}""")
            // Drags from the "Wallet 1" text to 800 px below its bottom; the following wait holds
            // until the funded balance reads as positive.
            compose.onNodeWithText("Wallet 1").performTouchInput { swipeDown(endY = bottom + 800f) }
            compose.waitUntil(10_000) { App.adapterManager.getReceiveAdapterForWallet(eth).let { a -> (a as org.jaltato.wallet.core.IBalanceAdapter).balanceData.available.signum() > 0 } }
            open(it, SelectTokenFragment.TO_REQUEST_KEY_EXCHANGER)
            // Waits until a token row appears, since the list can first show only the currencies.
            compose.waitUntil(10_000) { rows(it).any { r -> r.second != "FIAT" } }
            rows = rows(it)
            // Only the funded chain's ETH, not the ETH of the other chains.
            assertEquals(listOf("ETH"), rows.filter { r -> r.second != "FIAT" }.map { r -> r.first })
            assertEquals(fiats, rows.count { r -> r.second == "FIAT" })
            back(it)

            // The currency pool: the currencies alone.
            open(it, SelectTokenFragment.POOL_REQUEST_KEY_EXCHANGER_FIAT)
            rows = rows(it)
            // The row count equals the currency count, and the next line checks that every row is
            // a currency.
            assertEquals(fiats, rows.size)
            assertTrue(rows.all { r -> r.second == "FIAT" })
        }
    }

    @Test
    fun pickingACurrencyReturnsIt() {
        addAccount()
        launchMain().use {
            val results = open(it, SelectTokenFragment.POOL_REQUEST_KEY_EXCHANGER_FIAT)
            // The list is scrolled until EUR is in view, since rows far down may not be composed
            // yet.
            compose.onNode(hasScrollAction()).performScrollToNode(hasText("EUR"))
            // Clicks the first node containing "EUR", so a second match elsewhere does not make
            // the click ambiguous.
            compose.onAllNodesWithText("EUR")[0].performClick()
            compose.waitUntil(10_000) { results.isNotEmpty() }
            @Suppress("DEPRECATION")
            val picked = results.single().getParcelable<BalanceViewItem2>(SelectTokenFragment.PAIR_TOKEN_OBJ)!!
            assertEquals("EUR", picked.coinCode)
            assertTrue(picked.isFiat())
            // Picking a currency also closes the picker and returns to mainFragment.
            assertEquals(R.id.mainFragment, destination(it))
        }
    }

    @Test
    fun aRestoredZcashWalletAsksForItsBirthdayHeight() {
        val dao = App.appDatabase.accountsDao()
        // Writes the account record straight into the database, a restored mnemonic account using
        // KNOWN_WORDS, and then makes it the active one.
        dao.insert(AccountRecord("restored", "Wallet 1", AccountsStorage.MNEMONIC, "Restored", true, false, KNOWN_WORDS, "", null, 0, false))
        dao.insert(ActiveAccount(0, "restored"))
        launchMain().use {
            open(it, SelectTokenFragment.FROM_REQUEST_KEY_EXCHANGER)
            compose.onNode(hasScrollAction()).performScrollToNode(hasText("ZEC"))
            compose.onNodeWithText("ZEC").performClick()
            compose.waitForIdle()
            // Picking ZEC for this restored account leads to zcashConfigure instead of enabling
            // the wallet at once.
            assertEquals(R.id.zcashConfigure, destination(it))
            // Back cancels: nothing is enabled.
            it.onActivity { activity -> activity.onBackPressedDispatcher.onBackPressed() }
            compose.waitForIdle()
            assertEquals(R.id.selectTokenFragment, destination(it))
            // After cancelling, the active wallet list is still empty.
            assertTrue(App.walletManager.activeWallets.isEmpty())

            compose.onNodeWithText("ZEC").performClick()
            compose.waitForIdle()
            // The single text field takes the birthday height.
            compose.onNode(hasSetTextAction()).performTextInput("2500000")
            compose.onNodeWithText("Done").performClick()
            // The ZEC wallet is enabled once Done is clicked; the wait ends when it shows among
            // the active wallets.
            compose.waitUntil(10_000) { App.walletManager.activeWallets.any { w -> w.coin.code == "ZEC" } }
            assertEquals(R.id.selectTokenFragment, destination(it))
            val account = App.accountManager.activeAccount!!
            // The typed "2500000" is stored as the account's Zcash birthday height, 2,500,000.
            assertEquals(2_500_000L, App.restoreSettingsManager.settings(account, BlockchainType.Zcash).birthdayHeight)
        }
    }

}
