package org.jaltato.wallet.jaltato.exchange.otc

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextReplacement
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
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
import org.jaltato.wallet.receiveAddress
import org.jaltato.wallet.standInPost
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

    private fun item(wallet: Wallet): BalanceViewItem2 {
        val adapter = App.adapterManager.getAdapterForWallet(wallet) as IBalanceAdapter
        return BalanceViewItemFactory().viewItem2(
            BalanceModule.BalanceItem(wallet, adapter.balanceData, adapter.balanceState),
            App.currencyManager.baseCurrency, false, false, BalanceViewType.CoinThenFiat, true
        )
    }

    private fun waitForText(text: String, substring: Boolean = false) {
        compose.waitUntil(15_000) { compose.onAllNodesWithText(text, substring, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    }

    /** Funds 1 ETH and opens the Dexpay screen selling ETH for RUB. */
    private fun openDexpay(test: () -> Unit) {
        addAccount(words = "vessel ladder alter error federal sibling chat ability sun glass valve picture")
        val eth = enableWallet(BlockchainType.Ethereum)
        launchMain().use { scenario ->
            standInPost("ledger/ethereum/fund", """{"address":"${compose.receiveAddress(eth)}","amount":"1"}""")
            App.adapterManager.getAdapterForWallet(eth)!!.refresh()
            compose.waitUntil(10_000) { (App.adapterManager.getAdapterForWallet(eth) as IBalanceAdapter).balanceData.available > BigDecimal.ZERO }
            val pair = PairsExchangerObj(item(eth), FiatMapper.Base().tickerToBVI("RUB"))
            scenario.onActivity { activity ->
                val host = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment
                host.navController.navigate(
                    R.id.dexpayProviderFragment,
                    bundleOf("pairsExchangerObj" to pair, "email" to "dexpay-x8@example.org", "p2p" to false)
                )
            }
            waitForText("You pay")
            test()
        }
    }

    private fun enterFromAmount(amount: String) = compose.onAllNodes(hasSetTextAction())[0].performTextReplacement(amount)

    @Test
    fun anAmountIsQuotedAtDexpaysRate() {
        openDexpay {
            enterFromAmount("0.5")
            // Dexpay's pair 1 (USDT at 1 USD for RUB at 0.011 USD): rate_f 90.91.
            waitForText("45.455")
            waitForText("= 90.9", substring = true)
            compose.waitUntil(10_000) { runCatching { compose.onNodeWithText("Confirm swap").assertIsEnabled() }.isSuccess }
        }
    }

    @Test
    fun anAmountOverTheBalanceIsRefused() {
        openDexpay {
            enterFromAmount("2")
            waitForText("181.82")
            compose.onNodeWithText("Confirm swap").assertIsNotEnabled()
        }
    }
}
