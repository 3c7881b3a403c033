/*
 * Funds and sends on chains served by the server's ledger routes, for wallets of an added account,
 * and checks what the Transactions screen shows. One test lists a received and a sent transfer
 * with their signs, filters them by direction through the type tabs, and opens a transfer's
 * details. The other narrows the list to one blockchain through the filter and then clears it.
 * Each test refreshes the wallet with a swipe before checking.
 */
package org.jaltato.wallet.modules.transactions

import org.jaltato.wallet.receiveAddress
import org.jaltato.wallet.standInPost
import org.jaltato.wallet.enableWallet
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.junit.Rule
import org.junit.rules.RuleChain
import org.junit.Test
import org.jaltato.wallet.core.adapters.BaseLedgerAdapter
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.taldano.marketkit.models.BlockchainType
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.addAccount
import org.jaltato.wallet.core.App
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.launchMain

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h914dp")
class TransactionsScreenTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    private val words = "letter advice cage absurd amount doctor acoustic avoid letter advice cage above"

    /**
     * Unlike the other screens' helpers, this one searches the merged tree and waits 10 seconds.
     */
    private fun waitForText(text: String) {
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun receivedAndSentTransfersListAndOpenTheirDetails() {
        addAccount(words = words)
        val wallet = enableWallet(BlockchainType.Polygon)
        launchMain().use {
            val address = compose.receiveAddress(wallet)
            // The ledger routes are addressed by the chain key that BaseLedgerAdapter gives for
            // the wallet.
            val chain = BaseLedgerAdapter.ledgerChain(wallet)
            // The zero balance is waited for before funding, so the wallet is on screen first.
            waitForText("0 MATIC")
            standInPost("ledger/$chain/fund", """{"address":"$address","amount":"2.5"}""")
            // 2.5 funded less 0.5 sent leaves the "2 MATIC" waited for after the refresh.
            standInPost("ledger/$chain/send", """{"from":"$address","to":"0x000000000000000000000000000000000000dEaD","amount":"0.5"}""")
            compose.onNodeWithText("Wallet 1").performTouchInput { swipeDown(endY = bottom + 800f) }
            waitForText("2 MATIC")

            compose.onNodeWithText("Transactions").performClick()
            waitForText("+2.5 MATIC")
            compose.onNodeWithText("-0.5 MATIC").assertExists()
            // The list shortens the recipient to its first six and last four characters.
            compose.onNodeWithText("0x0000...dEaD").assertExists()

            // The type tabs keep one direction each.
            compose.onAllNodesWithText("Incoming").onFirst().performClick()
            waitForText("+2.5 MATIC")
            compose.onNodeWithText("-0.5 MATIC").assertDoesNotExist()
            compose.onAllNodesWithText("Outgoing").onFirst().performClick()
            waitForText("-0.5 MATIC")
            compose.onNodeWithText("+2.5 MATIC").assertDoesNotExist()

            compose.onNodeWithText("-0.5 MATIC").performClick()
            waitForText("Receipt confirmed")
            // The details show the full recipient address, not the shortened one.
            compose.onNodeWithText("0x000000000000000000000000000000000000dEaD").assertExists()
        }
    }

    @Test
    fun theBlockchainFilterKeepsThatChainsTransfersUntilCleared() {
        addAccount(words = "ozone drill grab fiber curtain grace pudding thank cruise elder eight picnic")
        val polygon = enableWallet(BlockchainType.Polygon)
        val avalanche = enableWallet(BlockchainType.Avalanche)
        launchMain().use {
            // Each wallet is funded on its own chain, 3 on Polygon and 4 on Avalanche, so the
            // filter can be checked by amount and ticker.
            standInPost("ledger/${BaseLedgerAdapter.ledgerChain(polygon)}/fund", """{"address":"${compose.receiveAddress(polygon)}","amount":"3"}""")
            standInPost("ledger/${BaseLedgerAdapter.ledgerChain(avalanche)}/fund", """{"address":"${compose.receiveAddress(avalanche)}","amount":"4"}""")
            compose.onNodeWithText("Wallet 1").performTouchInput { swipeDown(endY = bottom + 800f) }
            compose.onNodeWithText("Transactions").performClick()
            waitForText("+3 MATIC")
            waitForText("+4 AVAX")

            compose.onNodeWithContentDescription("Filters").performClick()
            compose.onNodeWithText("Polygon").performClick()
            compose.onNodeWithText("Apply").performClick()
            waitForText("+3 MATIC")
            compose.onNodeWithText("+4 AVAX").assertDoesNotExist()

            // Cleared from the P2P tab too: back to every wallet's transfers.
            compose.onAllNodesWithText("P2P").onFirst().performClick()
            compose.onNodeWithContentDescription("Filters").performClick()
            // Clear takes effect only once Apply is pressed.
            compose.onNodeWithText("Clear").performClick()
            compose.onNodeWithText("Apply").performClick()
            waitForText("+4 AVAX")
            compose.onNodeWithText("+3 MATIC").assertExists()
        }
    }
}
