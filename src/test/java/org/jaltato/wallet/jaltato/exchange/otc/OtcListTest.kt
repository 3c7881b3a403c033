package org.jaltato.wallet.jaltato.exchange.otc

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.taldano.marketkit.models.BlockchainType
import java.math.BigDecimal
import org.jaltato.wallet.R
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.addAccount
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.IBalanceAdapter
import org.jaltato.wallet.destination
import org.jaltato.wallet.enableWallet
import org.jaltato.wallet.launchMain
import org.jaltato.wallet.modules.main.MainActivity
import org.jaltato.wallet.pick
import org.jaltato.wallet.receiveAddress
import org.jaltato.wallet.standInPost
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h914dp")
class OtcListTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    /** A BIP39 test vector of its own, so no other test's funds reach these addresses. */
    private val words = "vessel ladder alter error federal sibling chat ability sun glass valve picture"

    private fun waitForText(text: String, substring: Boolean = false) {
        compose.waitUntil(15_000) { compose.onAllNodesWithText(text, substring, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    }

    /** Funds 0.1 BTC, opens the Exchange tab's OTC list and picks BTC → ETH on its pair card. */
    private fun openOtcPair(scenario: ActivityScenario<MainActivity>) {
        val btc = App.walletManager.activeWallets.first { it.token.blockchainType == BlockchainType.Bitcoin }
        standInPost("ledger/bitcoin/fund", """{"address":"${compose.receiveAddress(btc)}","amount":"0.1"}""")
        App.adapterManager.getAdapterForWallet(btc)!!.refresh()
        compose.waitUntil(10_000) { (App.adapterManager.getAdapterForWallet(btc) as IBalanceAdapter).balanceData.total > BigDecimal.ZERO }

        compose.onNodeWithText("Exchange").performClick()
        waitForText("OTC")
        compose.onNodeWithText("OTC").performClick()
        waitForText("Providers")
        // An unpicked half of the pair card is an untitled tap; the from half comes first.
        fun emptyHalf() = compose.onAllNodes(hasClickAction().and(SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)))[0]
        emptyHalf().performClick()
        compose.waitUntil(10_000) { scenario.destination() == R.id.newSelectOtcTokenFragment }
        compose.pick("BTC")
        compose.waitUntil(10_000) { scenario.destination() == R.id.mainFragment }
        waitForText("BTC")
        emptyHalf().performClick()
        compose.waitUntil(10_000) { scenario.destination() == R.id.newSelectOtcTokenFragment }
        compose.pick("ETH")
        compose.waitUntil(10_000) { scenario.destination() == R.id.mainFragment }
        waitForText("ETH")
    }

    private fun launch(test: (ActivityScenario<MainActivity>) -> Unit) {
        addAccount(words = words)
        enableWallet(BlockchainType.Bitcoin)
        enableWallet(BlockchainType.Ethereum)
        launchMain().use { scenario ->
            openOtcPair(scenario)
            test(scenario)
        }
    }

    @Test
    fun aPairsQuoteIsListedAndATapOpensTheProvidersScreen() {
        launch { scenario ->
            compose.onNode(hasSetTextAction()).performTextReplacement("0.01")
            // 0.01 BTC at 60000 / 3000, less Exolix's 0.5 %.
            waitForText("ETH 0.199")
            compose.onNodeWithText("EXOLIX").performClick()
            compose.waitUntil(10_000) { scenario.destination() == R.id.exolixOtcProviderFragment }
            waitForText("You pay")
            waitForText("0.199")
        }
    }

    @Test
    fun anAmountUnderTheProvidersMinimumListsNoProvider() {
        launch { _ ->
            compose.onNode(hasSetTextAction()).performTextReplacement("0.01")
            waitForText("ETH 0.199")
            // 20 USD is Exolix's minimum: 0.0002 BTC is 12 USD.
            compose.onNode(hasSetTextAction()).performTextReplacement("0.0002")
            compose.waitUntil(15_000) { compose.onAllNodesWithText("EXOLIX").fetchSemanticsNodes().isEmpty() }
            assertEquals(0, compose.onAllNodesWithText("ETH 0.", substring = true).fetchSemanticsNodes().size)
        }
    }
}
