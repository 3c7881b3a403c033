/*
 * Drives the ad editor through the UI to the approve screen for a BEP20 token and checks the
 * allowance that approving leaves in the server's ledger store. openApprove does the shared setup.
 * It signs an account in, saves its BNB Smart Chain wallets and funds the owner's address through
 * the ledger routes. It waits until the app sees the USDT balance, then builds the ad, waiting on
 * each navigation destination before the next click. Each test then acts on the approve screen and
 * looks up store.allowances under the key from allowanceKey: with BNB for gas the allowance is
 * written, and without it the node's error stays on screen and no entry appears.
 */
package org.jaltato.wallet.modules.swap.approve

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.taldano.marketkit.models.BlockchainType
import io.taldano.marketkit.models.TokenType
import java.math.BigInteger
import org.jaltato.wallet.R
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.addAccount
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.IBalanceAdapter
import org.jaltato.wallet.core.managers.WalletManager
import org.jaltato.wallet.destination
import org.jaltato.wallet.entities.AccountType
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.launchMain
import org.jaltato.wallet.modules.main.MainActivity
import org.jaltato.wallet.pick
import org.jaltato.wallet.receiveAddress
import org.jaltato.wallet.standInPost
import org.jaltato.wallet.waitForSignIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * The approve step of an exchanger's atomic ad that pays out a BEP20 token: the ad editor's
 * Approve opens the approve screen, whose Approve sends approve(spender, amount) to the token.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h914dp")
class SwapApproveTest {
    /**
     * An empty rule launches no activity; the activity comes from launchMain inside openApprove,
     * so the rule only gives access to the Compose tree.
     */
    private val compose = createEmptyComposeRule()

    /**
     * As the outer rule, StandIns is set up before the compose rule and torn down after it.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    /**
     * A getter, so each read fetches StandIns.server.store at that moment rather than a reference
     * captured when the test object was built.
     */
    private val store get() = StandIns.server.store
    private val bsc = "binance-smart-chain"
    private val usdtContract = "0x55d398326f99059ff775485246999027b3197955"

    /**
     * Searches the unmerged tree, so text held by a child of a merged node is still found;
     * waitUntil throws once the 15 seconds pass without a match.
     */
    private fun waitForText(text: String) {
        compose.waitUntil(15_000) { compose.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    }

    /**
     * Signs [words] in with BNB Smart Chain wallets holding [bnb] BNB and 40 USDT, and opens the
     * approve step of a new ad (USDT for BNB, atomic, 25 USDT reserved) from the editor's Approve;
     * [test] gets the screen and the wallet's address.
     */
    private fun openApprove(words: String, bnb: String?, test: (ActivityScenario<MainActivity>, String) -> Unit) {
        addAccount(words = words)
        val account = App.accountManager.activeAccount!!
        val tokens = App.coinManager.tokens.filter {
            it.blockchainType == BlockchainType.BinanceSmartChain && (it.type == TokenType.Native || it.type is TokenType.Eip20)
        }
        (App.walletManager as WalletManager).save(tokens.map { Wallet(it, account) })
        // The server knows a user by this hash of the words with an empty passphrase, and signIns
        // is that user's count in dexUsers before launch, which waitForSignIn is given so it can
        // wait for the launch's own sign-in.
        val user = AccountType.Mnemonic(words.split(" "), "").sha3_256Key()
        val signIns = store.dexUsers.values.count { it == user }
        launchMain().use { scenario ->
            compose.waitForSignIn(user, signIns)
            // This wallet's receive address becomes the owner that is funded below and whose
            // allowance the tests read.
            val usdt = App.walletManager.activeWallets.first { it.token.type is TokenType.Eip20 && it.token.blockchainType == BlockchainType.BinanceSmartChain }
            val owner = compose.receiveAddress(usdt)
            // A null bnb skips gas funding, which is how the second test gets a wallet without
            // BNB; the USDT ledger key "$bsc:$usdtContract" is the same prefix allowanceKey uses.
            bnb?.let { standInPost("ledger/$bsc/fund", """{"address":"$owner","amount":"$it"}""") }
            standInPost("ledger/$bsc:$usdtContract/fund", """{"address":"$owner","amount":"40"}""")
            // After the swipe, the wait below polls the USDT adapter until its available balance
            // is positive, so the funding has reached the app before the ad is built.
            compose.onNodeWithText("Wallet 1").performTouchInput { swipeDown(endY = bottom + 800f) }
            compose.waitUntil(10_000) {
                (App.adapterManager.getReceiveAdapterForWallet(usdt) as IBalanceAdapter).balanceData.available.signum() > 0
            }

            compose.onNodeWithText("Exchange").performClick()
            compose.onNodeWithText("My ads").performClick()
            waitForText("Add ads")
            compose.onNodeWithText("Add ads").performClick()
            compose.waitUntil(10_000) { scenario.destination() == R.id.addPairsLiquidityFragment }
            compose.onNodeWithText("You pay").performClick()
            compose.waitUntil(10_000) { scenario.destination() == R.id.selectTokenFragment }
            // Chooses USDT on BEP20 as the side the ad pays out.
            compose.pick("USDT", "BEP20")
            compose.waitUntil(10_000) { scenario.destination() == R.id.addPairsLiquidityFragment }
            compose.onNodeWithText("You get").performClick()
            compose.waitUntil(10_000) { scenario.destination() == R.id.selectTokenFragment }
            // performScrollToNode needs a scrollable node to exist, so the list is waited for
            // first.
            compose.waitUntil(10_000) { compose.onAllNodes(hasScrollAction()).fetchSemanticsNodes().isNotEmpty() }
            compose.onNode(hasScrollAction()).performScrollToNode(hasText("BNB"))
            // Several nodes may carry the text BNB; the first one is clicked.
            compose.onAllNodesWithText("BNB").onFirst().performClick()
            compose.waitUntil(10_000) { scenario.destination() == R.id.addPairsLiquidityFragment }
            waitForText("Atomic swap")
            compose.onNodeWithText("Atomic swap").performClick()
            // The last editable field receives 25, the reserved amount that the approval later
            // sets as the allowance.
            compose.onAllNodes(hasSetTextAction()).onLast().performTextReplacement("25")

            waitForText("Approve")
            compose.onNodeWithText("Approve").performClick()
            // The test lambda runs only once the approve screen is current, and still inside use,
            // so the activity is closed after it returns or throws.
            compose.waitUntil(10_000) { scenario.destination() == R.id.swapApproveFragment }
            test(scenario, owner)
        }
    }

    /**
     * Requiring a click action keeps nodes that only display the word Approve from matching.
     */
    private fun approveButton() = compose.onNode(hasText("Approve") and hasClickAction())

    /**
     * Both addresses are lowercased, so the lookup does not depend on the letter case the app
     * shows; the key looks like "binance-smart-chain:0x55d3…|<owner>|<spender>".
     */
    private fun allowanceKey(owner: String, spender: String) = "$bsc:$usdtContract|${owner.lowercase()}|${spender.lowercase()}"

    @Test
    fun approvingTheAdsTokenSetsTheSwapContractsAllowance() {
        openApprove("ask account when clerk oak range joy scale pact stable grit bid", "0.1") { scenario, owner ->
            val spender = App.atomicSwapManager.swapContractAddress("USDT_BEP20")!!
            // Seeing the spender's address shows the screen has its data before Approve is
            // pressed.
            waitForText(spender)
            approveButton().performClick()

            // The token's contract holds 25 USDT (18 decimals) for the swap contract, and the editor,
            // handed the result, reads the allowance again and drops its Approve.
            compose.waitUntil(15_000) { scenario.destination() == R.id.addPairsLiquidityFragment }
            // 25 USDT at 18 decimals is 25 × 10^18 = 25000000000000000000 base units.
            assertEquals(BigInteger.valueOf(25).multiply(BigInteger.TEN.pow(18)), store.allowances[allowanceKey(owner, spender)])
            compose.waitUntil(15_000) { compose.onAllNodesWithText("Approve").fetchSemanticsNodes().isEmpty() }
        }
    }

    @Test
    fun anApprovalWithoutBnbForGasShowsTheNodesErrorAndStays() {
        // A null bnb leaves the address with USDT but nothing to pay gas with.
        openApprove("village defense depth tired famous vital dumb empower warfare athlete evoke rifle", null) { scenario, owner ->
            approveButton().performClick()

            waitForText("insufficient funds for gas * price + value")
            // The screen stays on the approve step instead of going back to the editor as the
            // first test does.
            assertEquals(R.id.swapApproveFragment, scenario.destination())
            // No allowance entry exists at all, not even a zero one.
            assertNull(store.allowances[allowanceKey(owner, App.atomicSwapManager.swapContractAddress("USDT_BEP20")!!)])
        }
    }
}
