package org.jaltato.wallet.jaltato.exchange.otc

import android.os.Looper
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.taldano.marketkit.models.BlockchainType
import java.math.BigDecimal
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.addAccount
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.IBalanceAdapter
import org.jaltato.wallet.enableWallet
import org.jaltato.wallet.launchMain
import org.jaltato.wallet.receiveAddress
import org.jaltato.wallet.standInPost
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h914dp")
class ExziTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    private val store get() = StandIns.server.store

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The OTC tab's Exzi row, for ETH → BTC and 0.1 ETH, opens its screen: the order is made for
     * the BTC wallet at the OTC price table's rates (0.004 BTC at 2400/60000), and Pay the deposit
     * sends the 0.1 ETH to the order's deposit address, whose proof (an ethereum hash, "0x" first)
     * the stand-in checks on the ledger. Once the proof is accepted, the paid order can't be paid
     * again.
     */
    @Test
    fun anAmountMakesTheOrderAndItsDepositIsPaidAndProvedOnce() {
        addAccount(words = "cat swing flag economy stadium alone churn speed unique patch report train")
        val eth = enableWallet(BlockchainType.Ethereum)
        val btc = enableWallet(BlockchainType.Bitcoin)
        standInPost("otc/prices", """{"coin":"ETH","price":"2400"}""")
        try {
            launchMain().use { scenario ->
                standInPost("ledger/ethereum/fund", """{"address":"${compose.receiveAddress(eth)}","amount":"0.5"}""")
                App.adapterManager.getAdapterForWallet(eth)!!.refresh()
                compose.waitUntil(10_000) { (App.adapterManager.getAdapterForWallet(eth) as IBalanceAdapter).balanceData.total > BigDecimal.ZERO }
                val btcAddress = compose.receiveAddress(btc)
                compose.openOtcPair(scenario, "ETH", "BTC", "0.1")
                // Exzi's quote, from the stand-in's price table.
                compose.waitUntil(15_000) { compose.onAllNodesWithText("BTC 0.004").fetchSemanticsNodes().isNotEmpty() }
                compose.onNodeWithText("EXZI").performClick()

                // The screen's pair and amount arrive through the main looper.
                compose.waitUntil(30_000) { idle(); store.exziOrders.values.any { it.get("withdraw_address").asString == btcAddress } }
                val order = store.exziOrders.values.first { it.get("withdraw_address").asString == btcAddress }
                assertEquals("ETH", order.getAsJsonObject("pair").get("base").asString)
                assertEquals("0.1", order.get("amount_to_deposit").asString)
                assertEquals("0.004", order.get("quoteOrderQty_requested").asString)
                val depositAddress = order.getAsJsonObject("deposit_destination").get("address").asString
                val deposit = "Send 0.1 ETH to $depositAddress"
                compose.waitUntil(15_000) { idle(); compose.onAllNodesWithText(deposit).fetchSemanticsNodes().isNotEmpty() }

                compose.onNodeWithText("Pay the deposit").performClick()
                compose.waitUntil(20_000) { idle(); order.get("status").asInt == 1 }
                val tx = store.transaction("ethereum", order.get("deposit_txid").asString.removePrefix("0x"))!!
                assertEquals(depositAddress, tx.to)
                assertEquals(0, BigDecimal("0.1").compareTo(tx.amount))

                // The app has heard the proof accepted when its progress gives way to the "to" coin again.
                compose.waitUntil(10_000) { idle(); compose.onAllNodesWithText("You get BTC").fetchSemanticsNodes().isNotEmpty() }
                compose.onNodeWithText("Pay the deposit").assertIsNotEnabled().performClick()
                idle()
                assertEquals(0, BigDecimal("0.1").compareTo(store.balance("ethereum", depositAddress)))
            }
        } finally {
            standInPost("otc/prices", """{"coin":"ETH","price":"3000"}""")
        }
    }
}
