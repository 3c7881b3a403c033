/*
 * Drives the Balance tab of MainActivity under Robolectric with Compose testing. Each test seeds
 * an account and enabled wallets through shared helpers, launches the main screen, and checks what
 * the tab draws or where its actions navigate. Funds reach an address only through the ledger's
 * fund endpoint via standInPost, and the tab reads the new balance only after a pull-down refresh.
 * Prices are posted the same way before launch, so each fiat line is the posted price times the
 * coin amount. Navigation is checked by reading the current destination of the NavHostFragment
 * inside the activity.
 */
package org.jaltato.wallet.modules.balance

import org.jaltato.wallet.receiveAddress
import org.jaltato.wallet.standInPost
import org.jaltato.wallet.enableWallet
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import android.content.ClipboardManager
import android.content.Context
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.taldano.marketkit.models.BlockchainType
import org.jaltato.wallet.R
import org.jaltato.wallet.KNOWN_WORDS
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.addAccount
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.storage.AccountRecord
import org.jaltato.wallet.core.storage.AccountsStorage
import org.jaltato.wallet.core.storage.ActiveAccount
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.launchMain
import org.jaltato.wallet.modules.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h914dp")
class BalanceScreenTest {
    /**
     * An empty rule starts no activity itself; launchMain starts one and the rule finds its
     * compositions.
     */
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    /** A BIP39 test vector of its own, so no other test's funds reach these addresses. */
    private val words = "legal winner thank year wave sausage worth useful legal winner thank yellow"

    private fun waitForText(text: String) {
        // Polls for up to ten seconds for a node whose text equals the argument; on timeout
        // waitUntil throws, which fails the test.
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    }

    /** Every text on screen, in the order drawn. */
    private fun texts(): List<String> =
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), true).fetchSemanticsNodes()
            .flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }

    /** Funds [wallet]'s address on the ledger, then pulls the list down so the tab reads it. */
    private fun fundAndPull(wallet: Wallet, chain: String, amount: String) {
        // The JSON body names the wallet's receive address and the amount as a decimal string, for
        // example 1.5.
        standInPost("ledger/$chain/fund", """{"address":"${compose.receiveAddress(wallet)}","amount":"$amount"}""")
        // The swipe starts on the account title and ends 800 pixels below that node's bottom edge.
        compose.onNodeWithText("Wallet 1").performTouchInput { swipeDown(endY = bottom + 800f) }
    }

    /**
     * Reads the destination on the main thread via onActivity and hands it out through a local
     * var; it is null while the controller has no destination.
     */
    private fun destination(scenario: ActivityScenario<MainActivity>): Int? {
        var id: Int? = null
        scenario.onActivity {
            val host = it.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment
            id = host.navController.currentDestination?.id
        }
        return id
    }

    @Test
    fun fundedAddressShowsItsBalanceAndTheTotal() {
        // These words are passed explicitly so this test's address starts with no funds from other
        // tests.
        addAccount(words = words)
        val wallet = enableWallet(BlockchainType.Ethereum)
        // Posted before launch so the first price read already sees 2000 USD for ETH.
        standInPost("market/prices", """[{"uid":"ethereum","currency":"USD","price":"2000"}]""")
        launchMain().use {
            waitForText("0 ETH")
            // The adapter read the balance when the wallet was enabled; a pull down reads it again.
            fundAndPull(wallet, "ethereum", "1.5")
            // The card shows the new balance only after the refresh that fundAndPull triggers.
            waitForText("1.5 ETH")
            waitForText("$3000.00")
            // 1.5 ETH at 2000 USD gives 3000.00; the figure shows once as the total and once as
            // the card's fiat line, hence two nodes.
            assertEquals(2, compose.onAllNodesWithText("$3000.00").fetchSemanticsNodes().size)
        }
    }

    @Test
    fun tappingTheTotalHidesBalances() {
        addAccount()
        enableWallet(BlockchainType.Ethereum)
        launchMain().use {
            // With no funds the total reads $0.00.
            waitForText("$0.00")
            // The total comes first; the card has a fiat line too once ETH has a price.
            compose.onAllNodesWithText("$0.00").onFirst().performClick()
            // Hidden balances are drawn as asterisks, and the flag in balanceHiddenManager changes
            // with them.
            waitForText("*****")
            assertTrue(App.balanceHiddenManager.balanceHidden)
            compose.onNodeWithText("0 ETH").assertDoesNotExist()
            // Tapping the masked total shows the balances again and clears the flag.
            compose.onAllNodesWithText("*****").onFirst().performClick()
            waitForText("0 ETH")
            assertFalse(App.balanceHiddenManager.balanceHidden)
        }
    }

    @Test
    fun tappingTheSecondLineSwitchesTheTotalToTheCoin() {
        addAccount(words = words)
        val wallet = enableWallet(BlockchainType.BinanceSmartChain)
        standInPost("market/prices", """[{"uid":"binancecoin","currency":"USD","price":"300"}]""")
        launchMain().use {
            waitForText("0 BNB")
            fundAndPull(wallet, "binance-smart-chain", "2")
            waitForText("$600.00")
            // 2 BNB at 300 USD gives 600.00; in draw order the total comes first and its coin line
            // second.
            assertEquals(listOf("$600.00", "2 BNB"), texts().take(2))
            compose.onAllNodesWithText("2 BNB").onFirst().performClick()
            // After the tap the two lines swap places; the check polls because the swap is not
            // drawn at once.
            compose.waitUntil(10_000) { texts().take(2) == listOf("2 BNB", "$600.00") }
        }
    }

    @Test
    fun receiveShowsTheAddressAndCopiesIt() {
        addAccount()
        enableWallet(BlockchainType.Ethereum)
        launchMain().use {
            waitForText("Ethereum")
            // Tapping the card opens its action row, which holds the Receive button.
            compose.onNodeWithText("Ethereum").performClick()
            compose.onNodeWithContentDescription("Receive").performClick()
            compose.waitForIdle()
            assertEquals(R.id.receiveFragment, destination(it))
            compose.onNodeWithText("Receive ETH").assertExists()
            // single fails unless exactly one text on screen starts with 0x, so the address is
            // shown once.
            val shown = texts().single { text -> text.startsWith("0x") }
            // Compared in lower case so the check does not depend on the letter case of the shown
            // address.
            assertEquals("0x9858effd232b4033e47d90003d41ec34ecaeda94", shown.lowercase())
            compose.onNodeWithText("Copy").performClick()
            val clipboard = ApplicationProvider.getApplicationContext<Context>()
                .getSystemService(ClipboardManager::class.java)!!
            // The clipboard must hold the address exactly as shown, letter case included.
            assertEquals(shown, clipboard.primaryClip!!.getItemAt(0).text.toString())
        }
    }

    @Test
    fun sendOpensTheSendScreenOfTheWallet() {
        addAccount(words = words)
        val wallet = enableWallet(BlockchainType.Polygon)
        launchMain().use {
            waitForText("0 MATIC")
            fundAndPull(wallet, "polygon-pos", "3")
            waitForText("3 MATIC")
            compose.onNodeWithText("Polygon").performClick()
            compose.onNodeWithText("Send").performClick()
            compose.waitForIdle()
            // The Send action leads to the sendXFragment destination.
            assertEquals(R.id.sendXFragment, destination(it))
            compose.onNodeWithText("Send MATIC").assertExists()
            it.onActivity { activity ->
                val host = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment
                // getParcelable with only a key is deprecated, hence the suppression; the check is
                // that the send screen received the funded wallet as its argument.
                @Suppress("DEPRECATION")
                assertEquals(wallet, host.navController.currentBackStackEntry!!.arguments!!.getParcelable<Wallet>("wallet"))
            }
        }
    }

    @Test
    fun oneCardAtATimeShowsItsActionsAndSendNeedsABalance() {
        addAccount()
        enableWallet(BlockchainType.Ethereum)
        // Two wallets, neither funded, so both cards show a zero balance.
        enableWallet(BlockchainType.Tron)
        launchMain().use {
            waitForText("TRON")
            // No card is open at launch, so there is no Send button.
            compose.onNodeWithText("Send").assertDoesNotExist()
            compose.onNodeWithText("Ethereum").performClick()
            // Ethereum holds nothing, so its Send is drawn but disabled.
            compose.onNodeWithText("Send").assertIsNotEnabled()
            compose.onNodeWithText("TRON").performClick()
            // Opening TRON closes Ethereum's card: only one Send remains.
            assertEquals(1, compose.onAllNodesWithText("Send").fetchSemanticsNodes().size)
            compose.onNodeWithText("TRON").performClick()
            // A second tap on the open card closes it.
            compose.onNodeWithText("Send").assertDoesNotExist()
            // The account tab counts the wallets and those holding coins.
            compose.onNodeWithText("My balance").performClick()
            // The four texts after Select account, in draw order: two wallets counted under Coins
            // and zero of them holding a balance.
            assertEquals(listOf("Coins", "2", "My balance", "0"), texts().dropWhile { t -> t != "Select account" }.drop(1).take(4))
        }
    }

    @Test
    fun receiveBeforeTheBackupAsksForIt() {
        val dao = App.appDatabase.accountsDao()
        // The account row is written straight through the DAO with the field values given here,
        // not through addAccount.
        dao.insert(AccountRecord("new", "Wallet 1", AccountsStorage.MNEMONIC, "Created", false, false, KNOWN_WORDS, "", null, 0, false))
        // Marks the new record as the active account.
        dao.insert(ActiveAccount(0, "new"))
        enableWallet(BlockchainType.Ethereum)
        launchMain().use {
            waitForText("Ethereum")
            compose.onNodeWithText("Ethereum").performClick()
            compose.onNodeWithContentDescription("Receive").performClick()
            compose.waitForIdle()
            // For this account Receive opens the backup dialog instead of the receive screen.
            assertEquals(R.id.backupRequiredDialog, destination(it))
        }
    }

    @Test
    fun manageCoinsEnablesAndDisablesAWallet() {
        addAccount()
        launchMain().use {
            // An account with no enabled wallets shows No results on the tab.
            waitForText("No results")
            compose.onNodeWithText("Manage coins").performClick()
            compose.waitForIdle()
            assertEquals(R.id.manageWalletsFragment, destination(it))
            compose.onNodeWithText("AVAX").performClick()
            // The switch takes effect through walletManager; the test waits for AVAX among the
            // active wallets before going back.
            compose.waitUntil(10_000) { App.walletManager.activeWallets.any { w -> w.coin.code == "AVAX" } }
            it.onActivity { activity -> activity.onBackPressedDispatcher.onBackPressed() }
            waitForText("Avalanche")

            // Back on the tab, Manage coins is an icon found by its content description.
            compose.onNodeWithContentDescription("Manage coins").performClick()
            compose.onNodeWithText("AVAX").performClick()
            // A second tap turns AVAX off; it was the only wallet, so the active list empties.
            compose.waitUntil(10_000) { App.walletManager.activeWallets.isEmpty() }
            it.onActivity { activity -> activity.onBackPressedDispatcher.onBackPressed() }
            waitForText("No results")
            // The Avalanche card is gone once the wallet is off.
            compose.onNodeWithText("Avalanche").assertDoesNotExist()
        }
    }
}
