/*
 * Robolectric UI tests of the ad editor, driven through Compose test nodes while the StandIns rule
 * serves the backend whose store the tests seed and read back. Each test creates a mnemonic
 * account, enables wallets, counts that user's earlier dexUsers entries and launches MainActivity
 * inside use, so the scenario closes at the end. ETH is funded by posting to the ledger endpoint,
 * then waiting until the wallet adapter reports a positive available balance. Text fields are
 * reached by their index among settable nodes, so a change in the editor's field order changes
 * what each test types into.
 */
package org.jaltato.wallet.jaltato.exchanger.addpairs

import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.taldano.marketkit.models.BlockchainType
import java.math.BigDecimal
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jaltato.wallet.R
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.waitForSignIn
import org.jaltato.wallet.addAccount
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.IBalanceAdapter
import org.jaltato.wallet.core.storage.DexSettingsPairStorage
import org.jaltato.wallet.destination
import org.jaltato.wallet.enableWallet
import org.jaltato.wallet.entities.AccountType
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.launchMain
import org.jaltato.wallet.modules.main.MainActivity
import org.jaltato.wallet.pick
import org.jaltato.wallet.pickPair
import org.jaltato.wallet.pickTrxForEth
import org.jaltato.wallet.receiveAddress
import org.jaltato.wallet.standInPost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.Json
import standin.StandInStore

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h914dp")
class PairTest {
    /**
     * Built empty, so the rule starts no activity; each test launches MainActivity itself through
     * launchMain.
     */
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    private fun waitForText(text: String) {
        // Searches the unmerged tree, so text inside merged nodes such as buttons or cards is
        // found too; waitUntil throws once 15 seconds pass without a match.
        compose.waitUntil(15_000) { compose.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    }

    /** The user's settings at the stand-in. */
    private fun settingsOf(user: String) = StandIns.server.store.exchangerSettings.filterValues { it.user == user }

    /**
     * Signs in the account of [words] with ETH funded, and opens the ad editor from the Exchange
     * tab's "My ads" (empty for this account) with "Add ads"; gives the account's user.
     */
    private fun openNewAd(scenario: ActivityScenario<MainActivity>, signIns: Int, user: String) {
        // Funding comes before any navigation, so ETH already has a positive available balance
        // when the editor opens.
        signInWithEth(signIns, user)
        compose.onNodeWithText("Exchange").performClick()
        compose.onNodeWithText("My ads").performClick()
        waitForText("Add ads")
        compose.onNodeWithText("Add ads").performClick()
        // Waiting on the navigation destination and then on the heading ensures the editor
        // fragment is current and composed before the caller types into it.
        compose.waitUntil(10_000) { scenario.destination() == R.id.addPairsLiquidityFragment }
        waitForText("Creating ad")
    }

    /** Waits for the sign-in of [user] and funds its ETH wallet. */
    private fun signInWithEth(signIns: Int, user: String) {
        val store = StandIns.server.store
        // Takes the user and the count of its dexUsers entries, which the caller took before
        // launch.
        compose.waitForSignIn(user, signIns)
        // first throws NoSuchElementException if no active wallet is on Ethereum, so the caller
        // must have enabled it.
        val eth = App.walletManager.activeWallets.first { it.token.blockchainType == BlockchainType.Ethereum }
        standInPost("ledger/ethereum/fund", """{"address":"${compose.receiveAddress(eth)}","amount":"1.5"}""")
        // Drags down from the wallet node to 800 px below its bottom edge; the wait after it needs
        // the receive adapter, cast to IBalanceAdapter, to report available above zero.
        compose.onNodeWithText("Wallet 1").performTouchInput { swipeDown(endY = bottom + 800f) }
        compose.waitUntil(10_000) {
            (App.adapterManager.getReceiveAdapterForWallet(eth) as IBalanceAdapter).balanceData.available.signum() > 0
        }
    }

    /**
     * The index counts nodes with a set-text action in tree order across the whole screen; in the
     * editor the tests use 0 for the price, 1 for the maximum, 2 for the minimum and 4 for the
     * reserve.
     */
    private fun field(index: Int) = compose.onAllNodes(hasSetTextAction())[index]

    /** Signs [words] in with ETH and TRX wallets and opens a new TRX for ETH ad in the editor. */
    private fun newTrxForEthAd(words: String, test: (ActivityScenario<MainActivity>, String) -> Unit) {
        addAccount(words = words)
        enableWallet(BlockchainType.Ethereum)
        enableWallet(BlockchainType.Tron)
        val store = StandIns.server.store
        // The user id is the sha3_256Key of the mnemonic with an empty passphrase; it is the value
        // dexUsers holds against each API key.
        val user = AccountType.Mnemonic(words.split(" "), "").sha3_256Key()
        // Counted before launch, so the count leaves out the sign-in this launch makes.
        val signIns = store.dexUsers.values.count { it == user }
        launchMain().use { scenario ->
            openNewAd(scenario, signIns, user)
            // The pair is picked after the editor is open, so the test lambda starts with TRX for
            // ETH already chosen.
            compose.pickTrxForEth(scenario)
            test(scenario, user)
        }
    }

    @Test
    fun anExchangerCreatesAnAdFromMyAds() {
        val words = "quit drop pretty hat smoke wheat onion tomorrow blue differ vague tool"
        newTrxForEthAd(words) { scenario, user ->
            // 0.0005 ETH for 1 TRX; from 100 to 2000 TRX a client.
            field(0).performTextReplacement("0.0005")
            field(1).performTextReplacement("2000")
            field(2).performTextReplacement("100")
            compose.onNodeWithText("Save").performClick()

            // Returning to mainFragment marks the save as finished; the store is read only after
            // that.
            compose.waitUntil(15_000) { scenario.destination() == R.id.mainFragment }
            // single throws unless exactly one setting belongs to this user, so a second saved ad
            // also fails the test.
            val saved = settingsOf(user).entries.single()
            val setting = saved.value.setting
            assertEquals("TRX", setting.getAsJsonObject("from").get("ticker").asString)
            assertEquals("ETH", setting.getAsJsonObject("to").get("ticker").asString)
            // compareTo rather than equals, because BigDecimal equals also compares scale, and
            // 0.0005 could come back as 0.00050.
            assertEquals(0, BigDecimal("0.0005").compareTo(setting.getAsJsonObject("coinPair").get("price").asBigDecimal))
            assertEquals(0, BigDecimal("100").compareTo(setting.get("minimumExchangeAmountCoin1").asBigDecimal))
            // The maximum in ETH is derived from the typed values: 2000 TRX × 0.0005 ETH = 1 ETH.
            assertEquals(0, BigDecimal("1").compareTo(setting.get("maximumExchangeAmountCoin2").asBigDecimal))
            // The device keeps the confirmed ad, for the checks of the orders on it.
            val cached = DexSettingsPairStorage(App.appDatabase).load(saved.key)
            assertNotNull(cached)
            assertEquals("TRX", cached!!.fromTicker)
            assertEquals(0, BigDecimal("2000").compareTo(cached.maximumExchangeAmountCoin1))
            // Its card on My ads shows its price.
            waitForText("Price: ${NumberWrapper(BigDecimal("0.0005")).displayRound()} ETH")
        }
    }

    @Test
    fun aMinimumAboveTheMaximumIsRefusedAndNothingIsSaved() {
        val words = "dignity pass list indicate nasty swamp pool script soccer toe leaf photo"
        newTrxForEthAd(words) { scenario, user ->
            field(0).performTextReplacement("0.0005")
            field(1).performTextReplacement("2000")
            // A minimum of 2500 against a maximum of 2000 raises the minimal-payment warning that
            // is waited for next.
            field(2).performTextReplacement("2500")
            waitForText("Warning minimal payment")
            compose.onNodeWithText("Save").performClick()
            // waitForIdle lets any navigation from the click settle, so still being on the editor
            // means Save was refused.
            compose.waitForIdle()
            assertEquals(R.id.addPairsLiquidityFragment, scenario.destination())

            // A price of zero is refused too.
            field(2).performTextReplacement("100")
            field(0).performTextReplacement("0")
            waitForText("Warning price")
            compose.onNodeWithText("Save").performClick()
            compose.waitForIdle()
            assertEquals(R.id.addPairsLiquidityFragment, scenario.destination())
            // Covers both attempts: neither one put a setting for this user on the server.
            assertTrue(settingsOf(user).isEmpty())
        }
    }

    @Test
    fun theUsersOwnOfferInTheP2PListOpensItsAdInTheEditor() {
        // Cleared so the P2P list holds only the offer added below.
        StandIns.server.store.p2pOffers.clear()
        val words = "beyond stage sleep clip because twist token leaf atom beauty genius food"
        addAccount(words = words)
        enableWallet(BlockchainType.Ethereum)
        enableWallet(BlockchainType.Tron)
        val store = StandIns.server.store
        val user = AccountType.Mnemonic(words.split(" "), "").sha3_256Key()
        val signIns = store.dexUsers.values.count { it == user }
        launchMain().use { scenario ->
            compose.waitForSignIn(user, signIns)
            // Taken after the sign-in wait; the setting and the offer are both filed under this
            // API key.
            val apiKey = store.dexUsers.entries.last { it.value == user }.key
            // An ETH → TRX ad the user saved earlier and put on the market.
            val id = 200_000 + (System.nanoTime() % 1000).toInt()
            val from = """{"ticker":"ETH","networkName":"ethereum","uuid":"ethereum"}"""
            val to = """{"ticker":"TRX","networkName":"tron","uuid":"tron"}"""
            store.exchangerSettings[id] = StandInStore.ExchangerSetting(
                user, apiKey,
                Json.obj(
                    """{"id":$id,"active":true,"reserveLimitation":3,"maximumExchangeAmountCoin1":2,
                    "coinPair":{"currencyAggregator":"FIXED_PRICE","price":1500},"from":$from,"to":$to}"""
                )
            )
            // The offer mirrors the setting: price 1500, a reserve of 3 ETH, and 3 × 1500 = 4500
            // TRX.
            store.p2pOffers += StandInStore.P2POffer(
                apiKey,
                Json.obj(
                    """{"id":$id,"provider":"P2P","name":"","priceInCoin2":1500,"reserveInCoin1":3,
                    "reserveInCoin2":4500,"coinPair":{"price":1500},"fromCoin":$from,"toCoin":$to}"""
                )
            )

            // Funds ETH and opens the ETH → TRX pair, where the list shows the offer by its price
            // text.
            openPair(scenario)
            val price = NumberWrapper(BigDecimal("1500")).displayRound() + " TRX"
            waitForText(price)
            compose.onNodeWithText(price, useUnmergedTree = true).performClick()

            compose.waitUntil(10_000) { scenario.destination() == R.id.addPairsLiquidityFragment }
            waitForText("Editing ad")
            // The editor holds that ad: its coins, its fixed price and its maximum.
            waitForText("ETH")
            waitForText("TRX")
            compose.waitUntil(10_000) {
                // The price field is matched with displayAll, a different formatter from the
                // displayRound used for the list text.
                compose.onAllNodes(hasSetTextAction() and hasText(NumberWrapper(BigDecimal("1500")).displayAll()))
                    .fetchSemanticsNodes().isNotEmpty()
            }
            // single throws unless exactly one text field holds 2, the maximumExchangeAmountCoin1
            // of the stored setting.
            compose.onAllNodes(hasSetTextAction() and hasText("2")).fetchSemanticsNodes().single()
        }
    }

    @Test
    fun bitcoinCanBePickedToPayInAStoredAd() {
        val words = "banner shrug sweet warm foster elite plunge initial guard combine model awkward"
        addAccount(words = words)
        enableWallet(BlockchainType.Ethereum)
        enableWallet(BlockchainType.Tron)
        // The returned wallet is kept for its receive address and its adapter.
        val btc = enableWallet(BlockchainType.Bitcoin)
        val store = StandIns.server.store
        val user = AccountType.Mnemonic(words.split(" "), "").sha3_256Key()
        val signIns = store.dexUsers.values.count { it == user }
        launchMain().use { scenario ->
            compose.waitForSignIn(user, signIns)
            standInPost("ledger/bitcoin/fund", """{"address":"${compose.receiveAddress(btc)}","amount":"0.1"}""")
            // Refreshes the adapter directly instead of using the pull gesture used for ETH; the
            // !! throws if there is no adapter for the wallet.
            App.adapterManager.getAdapterForWallet(btc)!!.refresh()
            compose.waitUntil(10_000) { (App.adapterManager.getAdapterForWallet(btc) as IBalanceAdapter).balanceData.available.signum() > 0 }
            // An ETH → TRX ad the user saved earlier; its coins carry no exchange rate.
            val apiKey = store.dexUsers.entries.last { it.value == user }.key
            // Ids start at 300_000 here, apart from the 200_000 range of the P2P test.
            val id = 300_000 + (System.nanoTime() % 1000).toInt()
            // Stored inactive and without a maximum; it is reached on My ads through its card,
            // labelled with the coin pair.
            store.exchangerSettings[id] = StandInStore.ExchangerSetting(
                user, apiKey,
                Json.obj(
                    """{"id":$id,"active":false,"reserveLimitation":3,"coinPair":{"currencyAggregator":"FIXED_PRICE","price":1500},
                    "from":{"ticker":"ETH","networkName":"ethereum","uuid":"ethereum"},"to":{"ticker":"TRX","networkName":"tron","uuid":"tron"}}"""
                )
            )
            compose.onNodeWithText("Exchange").performClick()
            compose.onNodeWithText("My ads").performClick()
            waitForText("ETH → TRX")
            compose.onNodeWithText("ETH → TRX").performClick()
            compose.waitUntil(10_000) { scenario.destination() == R.id.addPairsLiquidityFragment }
            waitForText("Editing ad")

            // The user now pays in BTC: the editor takes it, with no crash on the missing rate.
            compose.onNodeWithText("You pay").performClick()
            compose.waitUntil(10_000) { scenario.destination() == R.id.selectTokenFragment }
            compose.pick("BTC")
            compose.waitUntil(10_000) { scenario.destination() == R.id.addPairsLiquidityFragment }
            waitForText("BTC")
            waitForText("ETH")
        }
    }

    @Test
    fun aFiatAdIsSavedOnlyAfterKyc() {
        val words = "peace stone help profit disease knock pepper pepper fog wood must avoid"
        addAccount(words = words)
        // Only ETH is enabled, since this ad pairs ETH with a fiat currency rather than TRX.
        enableWallet(BlockchainType.Ethereum)
        val store = StandIns.server.store
        val user = AccountType.Mnemonic(words.split(" "), "").sha3_256Key()
        val signIns = store.dexUsers.values.count { it == user }
        launchMain().use { scenario ->
            openNewAd(scenario, signIns, user)
            // A local function because it runs twice, before and after KYC; it scrolls the picker
            // to EUR, which may start off screen, and clicks the first EUR node.
            fun pickEurForEth() {
                compose.onNodeWithText("You get").performClick()
                compose.waitUntil(10_000) { scenario.destination() == R.id.selectTokenFragment }
                // The scroll container has to exist before performScrollToNode can search it.
                compose.waitUntil(10_000) { compose.onAllNodes(hasScrollAction()).fetchSemanticsNodes().isNotEmpty() }
                compose.onNode(hasScrollAction()).performScrollToNode(hasText("EUR"))
                compose.onAllNodesWithText("EUR").onFirst().performClick()
                compose.waitUntil(10_000) { scenario.destination() == R.id.addPairsLiquidityFragment }
            }
            compose.onNodeWithText("You pay").performClick()
            compose.waitUntil(10_000) { scenario.destination() == R.id.selectTokenFragment }
            compose.pick("ETH")
            compose.waitUntil(10_000) { scenario.destination() == R.id.addPairsLiquidityFragment }
            pickEurForEth()
            // Selling for money needs a verified identity: no Save, the way to KYC instead.
            waitForText("KYC is required. Start KYC")
            // onAllNodesWithText returns an empty list rather than failing, which is how an absent
            // button is checked.
            assertTrue(compose.onAllNodesWithText("Save").fetchSemanticsNodes().isEmpty())

            // The user passes KYC (the form at the stand-in), then picks the coin again.
            val apiKey = store.dexUsers.entries.last { it.value == user }.key
            // A direct GET of the KYC endpoint with the user's API key, outside the app, reads the
            // verificationId of the pending check.
            val request = Request.Builder().url("http://127.0.0.1:18080/api/kyc").header("X-API-KEY", apiKey).build()
            // use closes the response; body!! throws if the response carries no body.
            val verificationId = OkHttpClient().newCall(request).execute().use {
                Json.obj(it.body!!.string()).get("verificationId").asString
            }
            standInPost("kyc/form/$verificationId", "")
            pickEurForEth()
            waitForText("Save")
            // The KYC prompt must be gone as well, not merely Save present.
            assertTrue(compose.onAllNodesWithText("KYC is required. Start KYC").fetchSemanticsNodes().isEmpty())
        }
    }

    @Test
    fun theExchangerDashboardsAddAdsCreatesAnAdAndOffersToGoOnline() {
        val words = "mobile cigar subway lunch pony couple inflict solve shove age delay miracle"
        addAccount(words = words)
        enableWallet(BlockchainType.Ethereum)
        enableWallet(BlockchainType.Tron)
        val store = StandIns.server.store
        val user = AccountType.Mnemonic(words.split(" "), "").sha3_256Key()
        val signIns = store.dexUsers.values.count { it == user }
        launchMain().use { scenario ->
            signInWithEth(signIns, user)
            compose.onNodeWithText("Exchange").performClick()
            compose.onNodeWithText("My ads").performClick()
            // The Exchanger control has no text and is found by content description once My ads
            // has composed it.
            compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Exchanger").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithContentDescription("Exchanger").performClick()
            compose.waitUntil(10_000) { scenario.destination() == R.id.mainDexFragment }
            waitForText("Add ads")
            compose.onNodeWithText("Add ads").performClick()
            compose.waitUntil(10_000) { scenario.destination() == R.id.addPairsLiquidityFragment }
            // Here the editor is reached from the dashboard rather than from My ads; the pair is
            // picked in the same way.
            compose.pickTrxForEth(scenario)
            field(0).performTextReplacement("0.0005")
            field(1).performTextReplacement("2000")
            // Field 2, the minimum, stays empty; field 4 takes a reserve of 1.2 ETH, which the
            // card later shows.
            field(4).performTextReplacement("1.2")
            compose.onNodeWithText("Save").performClick()

            // Back on the dashboard with the new ad, which asks to turn the exchanger on.
            compose.waitUntil(15_000) { scenario.destination() == R.id.mainDexFragment }
            // keys.single throws unless exactly one ad was saved for this user.
            val id = settingsOf(user).keys.single()
            waitForText("TRX")
            // The offer to go online is a platform AlertDialog, outside Compose, so it is found
            // through ShadowDialog.
            compose.waitUntil(10_000) { ShadowDialog.getLatestDialog()?.isShowing == true }
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // Confirming must set the stored setting's active flag to true; a missing flag yields
            // null, which counts as not yet done.
            compose.waitUntil(15_000) { store.exchangerSettings.getValue(id).setting.get("active")?.asBoolean == true }
            // Opened, its card shows its price and its reserve, both in the ETH it pays out.
            compose.onAllNodesWithText("TRX")[0].performClick()
            waitForText("${NumberWrapper(BigDecimal("0.0005")).displayRound()} ETH")
            waitForText("${NumberWrapper(BigDecimal("1.2")).displayRound()} ETH")
        }
    }

    /** Funds ETH and picks ETH → TRX on the Exchange tab's pair card. */
    private fun openPair(scenario: ActivityScenario<MainActivity>) {
        // Repeats the funding steps of signInWithEth without the sign-in wait, which the caller
        // has already done.
        val eth = App.walletManager.activeWallets.first { it.token.blockchainType == BlockchainType.Ethereum }
        standInPost("ledger/ethereum/fund", """{"address":"${compose.receiveAddress(eth)}","amount":"1.5"}""")
        compose.onNodeWithText("Wallet 1").performTouchInput { swipeDown(endY = bottom + 800f) }
        compose.waitUntil(10_000) {
            (App.adapterManager.getReceiveAdapterForWallet(eth) as IBalanceAdapter).balanceData.available.signum() > 0
        }
        compose.pickPair(scenario, "ETH", "TRX")
    }
}
