package org.jaltato.wallet.jaltato.exchange

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.JsonObject
import io.taldano.marketkit.models.BlockchainType
import org.jaltato.wallet.R
import org.jaltato.wallet.Exchanger
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.waitForSignIn
import org.jaltato.wallet.destination
import org.jaltato.wallet.addAccount
import org.jaltato.wallet.enableWallet
import org.jaltato.wallet.entities.AccountType
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import java.math.BigDecimal
import org.jaltato.wallet.launchMain
import org.jaltato.wallet.modules.main.MainActivity
import org.jaltato.wallet.modules.main.MainFragment
import org.jaltato.wallet.jaltato.exchange.p2p.utils.ExchangerMode
import org.jaltato.wallet.orderOn
import org.jaltato.wallet.pickPair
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
import org.robolectric.shadows.ShadowDialog
import standin.Json
import standin.StandInStore

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h914dp")
class ExchangeTabTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    /** A BIP39 test vector of its own, so no other test's funds reach these addresses. */
    private val words = "letter advice cage absurd amount doctor acoustic avoid letter advice cage above"

    private fun waitForText(text: String) {
        compose.waitUntil(15_000) { compose.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    }

    /** Every text on screen, in the order drawn. */
    private fun texts(): List<String> =
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), true).fetchSemanticsNodes()
            .flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }

    /** Signs the user in, funds ETH and opens the Exchange tab with ETH → TRX picked on the pair card. */
    private fun openPair(scenario: ActivityScenario<MainActivity>, signIns: Int, user: String) {
        val store = StandIns.server.store
        compose.waitForSignIn(user, signIns)
        val eth = org.jaltato.wallet.core.App.walletManager.activeWallets.first { it.token.blockchainType == BlockchainType.Ethereum }
        standInPost("ledger/ethereum/fund", """{"address":"${compose.receiveAddress(eth)}","amount":"1.5"}""")
        compose.onNodeWithText("Wallet 1").performTouchInput { swipeDown(endY = bottom + 800f) }
        compose.waitUntil(10_000) {
            (org.jaltato.wallet.core.App.adapterManager.getReceiveAdapterForWallet(eth) as org.jaltato.wallet.core.IBalanceAdapter)
                .balanceData.available.signum() > 0
        }

        compose.pickPair(scenario, "ETH", "TRX")
    }

    /** Lists only the ads that [exchanger] publishes at [prices], then opens the pair for the user as [openPair] does. */
    private fun onPairWithAdsOf(exchanger: Exchanger, vararg prices: String, block: (ActivityScenario<MainActivity>) -> Unit) {
        StandIns.server.store.p2pOffers.clear()
        exchanger.signIn()
        prices.forEach { exchanger.publish(it) }
        addAccount(words = words)
        enableWallet(BlockchainType.Ethereum)
        enableWallet(BlockchainType.Tron)
        val user = AccountType.Mnemonic(words.split(" "), "").sha3_256Key()
        val signIns = StandIns.server.store.dexUsers.values.count { it == user }
        launchMain().use { scenario ->
            openPair(scenario, signIns, user)
            block(scenario)
        }
    }

    /** Picks "Price" in the list's sort dialog; picking the sort already in use flips it. */
    private fun sortByPrice() {
        compose.onAllNodesWithText("Price", useUnmergedTree = true).onFirst().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.listView.performItemClick(dialog.listView.getChildAt(0), 0, 0)
    }

    @Test
    fun anExchangersOffersListSortedByPriceAndOpenTheOrderScreen() {
        // Only this test's offers are on the list.
        onPairWithAdsOf(Exchanger("Nimble Trader"), "1500", "1400") { scenario ->
            // The card shows the price as the app rounds it.
            val low = NumberWrapper(BigDecimal("1400")).displayRound() + " TRX"
            val high = NumberWrapper(BigDecimal("1500")).displayRound() + " TRX"
            waitForText(low)
            waitForText(high)
            // By price, highest first at the start.
            val shown = texts()
            assertTrue(shown.indexOf(high) < shown.indexOf(low))

            // Picking the same sort again flips it.
            sortByPrice()
            compose.waitUntil(15_000) { texts().let { it.indexOf(low) in 0 until it.indexOf(high) } }

            // A tap on an offer opens the order screen.
            compose.onNodeWithText(low, useUnmergedTree = true).performClick()
            compose.waitUntil(15_000) { scenario.destination() == R.id.newExchangeProviderFragment }
        }
    }

    @Test
    fun aLonePointTypedAsTheAmountLeavesTheOffersSortable() {
        onPairWithAdsOf(Exchanger("Patient Trader"), "1500", "1400") {
            val low = NumberWrapper(BigDecimal("1400")).displayRound() + " TRX"
            val high = NumberWrapper(BigDecimal("1500")).displayRound() + " TRX"
            waitForText(low)
            waitForText(high)
            // The user starts an amount with its point; the pair card's amount is the tab's first field.
            compose.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement(".")
            sortByPrice()
            // The list is sorted again, lowest price first, and both offers still show.
            compose.waitUntil(15_000) { texts().let { it.indexOf(low) in 0 until it.indexOf(high) } }
        }
    }

    @Test
    fun anOpenOrderOnAnAdTakesItsPayoutOffTheReserveItsOfferShows() {
        // Two ads of one exchanger: an order on one leaves the other's reserve whole.
        onPairWithAdsOf(Exchanger("Busy Dealer"), "1500", "1400") { scenario ->
            waitForText("5000 TRX")
            // 0.02 ETH at 1500 asks for 30 TRX less the payout's fee; 4970 and some TRX are left.
            compose.orderOn(scenario, NumberWrapper(BigDecimal("1500")).displayRound() + " TRX", "0.02")
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitForText("4970 TRX")
            compose.onNodeWithText("5000 TRX", useUnmergedTree = true).assertExists()
        }
    }

    @Test
    fun theAvatarOpensTheExchangersInfoWithItsFeedback() {
        val exchanger = Exchanger("Careful Broker")
        StandIns.server.store.exchangerFeedbacks += StandInStore.ExchangerFeedback(
            exchanger.user,
            JsonObject().apply {
                addProperty("cdt", System.currentTimeMillis())
                addProperty("email", "client@example.org")
                addProperty("feedback", "Fast and fair")
                addProperty("positive", true)
            }
        )
        onPairWithAdsOf(exchanger, "1450") { scenario ->
            waitForText("Careful Broker")
            compose.onAllNodesWithContentDescription("avatar").onFirst().performClick()
            compose.waitUntil(15_000) { scenario.destination() == R.id.infoProviderFragment }
            waitForText("Fast and fair")
        }
    }

    @Test
    fun theTabsPollLearnsThatTheUsersExchangerRunsOnAnotherDevice() {
        addAccount(words = words)
        val store = StandIns.server.store
        val user = AccountType.Mnemonic(words.split(" "), "").sha3_256Key()
        val signIns = store.dexUsers.values.count { it == user }
        launchMain().use { scenario ->
            compose.waitForSignIn(user, signIns)
            lateinit var tab: NewExchangeMainViewModel
            scenario.onActivity {
                val host = it.supportFragmentManager.findFragmentById(R.id.fragmentContainerView)!!
                tab = (host.childFragmentManager.primaryNavigationFragment as MainFragment).exchangeViewModel
            }
            compose.waitUntil(10_000) { tab.onExchangerStatus.value == ExchangerMode.Stopped }
            // The same user signed in on another device runs its exchanger there.
            store.dexUsers["other-device-of-$user"] = user
            store.exchangerReserves["other-device-of-$user"] = com.google.gson.JsonArray()
            try {
                // The tab checks again 10 s after it starts.
                compose.waitUntil(20_000) { tab.onExchangerStatus.value == ExchangerMode.RunThere }
            } finally {
                store.exchangerReserves.remove("other-device-of-$user")
            }
        }
    }

    @Test
    fun myAdsListsTheUsersAdAndItsSwitchPutsItOnTheMarket() {
        addAccount(words = words)
        val store = StandIns.server.store
        val user = AccountType.Mnemonic(words.split(" "), "").sha3_256Key()
        val signIns = store.dexUsers.values.count { it == user }
        launchMain().use {
            compose.waitForSignIn(user, signIns)
            val apiKey = store.dexUsers.entries.last { it.value == user }.key
            // An ad the user saved earlier, switched off.
            val id = 100_000 + (System.nanoTime() % 1000).toInt()
            store.exchangerSettings[id] = StandInStore.ExchangerSetting(
                user, apiKey,
                Json.obj(
                    """{"id":$id,"active":false,"price":1500,"reserveLimitation":3,
                    "from":{"ticker":"ETH","networkName":"ethereum","uuid":"ethereum"},
                    "to":{"ticker":"TRX","networkName":"tron","uuid":"tron"}}"""
                )
            )

            compose.onNodeWithText("Exchange").performClick()
            compose.onNodeWithText("My ads").performClick()
            waitForText("ETH → TRX")
            assertTrue(store.p2pOffers.none { it.offer.get("id").asInt == id })
            // The ad's own switch comes after the exchanger's.
            compose.onAllNodes(isToggleable())[1].performClick()
            compose.waitUntil(10_000) { store.p2pOffers.any { it.offer.get("id").asInt == id } }
            assertEquals(true, store.exchangerSettings.getValue(id).setting.get("active").asBoolean)
        }
    }
}
