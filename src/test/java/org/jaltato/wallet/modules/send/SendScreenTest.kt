/*
 * Runs the send flow end to end. Each test stores an account from its own words, enables one
 * native coin, funds its address on the ledger, opens the send form from the Balance tab, and then
 * checks either the refusal shown or the balances the ledger reports afterwards. Balances are read
 * straight from the ledger's HTTP endpoint with OkHttp, so they show what a send actually moved.
 * The Bitcoin fee and remaining balance are checked to the satoshi; the Elrond fee only within
 * bounds. Biometric confirmation is driven through Robolectric's biometric shadows.
 */
package org.jaltato.wallet.modules.send

import org.jaltato.wallet.receiveAddress
import org.jaltato.wallet.standInPost
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import android.content.Context
import androidx.biometric.BiometricManager
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import io.taldano.marketkit.models.BlockchainType
import io.taldano.marketkit.models.TokenType
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.addAccount
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.managers.CoinManager
import org.jaltato.wallet.core.managers.WalletManager
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.launchMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.math.BigDecimal

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h914dp")
class SendScreenTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    /**
     * One client for the class, used only for ledger balance reads.
     */
    private val http = OkHttpClient()

    /**
     * BIP39 test vectors of their own, one a test, so no other test's funds reach these
     * addresses (the ledger keeps its state for the run).
     */
    private val words = "letter advice cage absurd amount doctor acoustic avoid letter advice cage above"
    private val words2 = "zoo zoo zoo zoo zoo zoo zoo zoo zoo zoo zoo wrong"
    private val words3 = "scheme spot photo card baby mountain device kick cradle pact join borrow"

    private fun ledgerBalance(chain: String, address: String): BigDecimal {
        val request = Request.Builder().url("http://127.0.0.1:18080/ledger/$chain/balance/$address").build()
        return http.newCall(request).execute().use {
            // Takes the first "balance" string value in the JSON body; the !! fails the test if
            // there is no body or no such field. BigDecimal keeps the exact decimal, so 0.5
            // compares exactly after stripTrailingZeros.
            BigDecimal(Regex("\"balance\":\"([^\"]+)\"").find(it.body!!.string())!!.groupValues[1])
        }
    }

    private fun enable(type: BlockchainType): Wallet {
        // Takes the chain's first token that is not an Eip20 token, which is what the rest of the
        // file calls the native coin.
        val token = App.coinManager.tokens.first { it.blockchainType == type && it.type !is TokenType.Eip20 }
        val wallet = Wallet(token, App.accountManager.activeAccount!!)
        (App.walletManager as WalletManager).save(listOf(wallet))
        return wallet
    }

    private fun waitForText(text: String, substring: Boolean = false) {
        // substring is passed on, so callers can match part of a text.
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
    }

    /** Funds the wallet on the ledger, pulls the Balance tab, opens the coin's card and its send form. */
    private fun openSend(wallet: Wallet, chain: String, amount: String, shown: String) {
        // The zero balance shows first, so the card exists before the ledger is funded.
        waitForText("0 ${wallet.coin.code}")
        standInPost("ledger/$chain/fund", """{"address":"${compose.receiveAddress(wallet)}","amount":"$amount"}""")
        // The pull-down makes the tab read the funded balance.
        compose.onNodeWithText("Wallet 1").performTouchInput { swipeDown(endY = bottom + 800f) }
        waitForText(shown)
        // The card is found by the blockchain's name, which opens its action row.
        compose.onNodeWithText(wallet.token.blockchain.name).performClick()
        compose.onNodeWithText("Send").performClick()
        // The form's title names the coin, for example Send BTC.
        waitForText("Send ${wallet.coin.code}")
    }

    private fun enterAmount(amount: String) =
        compose.onNode(hasSetTextAction() and hasText("Amount", substring = true)).performTextInput(amount)

    private fun enterAddress(address: String) =
        compose.onNode(hasSetTextAction() and hasText("Address", substring = true)).performTextInput(address)

    private val elrondRecipient =
        org.jaltato.wallet.core.elrond.Address.fromHex("11".repeat(32)).bech32

    @Test
    fun elrondSendMovesBothBalances() {
        addAccount(words = words)
        val wallet = enable(CoinManager.ELROND)
        launchMain().use {
            openSend(wallet, "egld", "2", "2 EGLD")
            enterAmount("0.5")
            enterAddress(elrondRecipient)
            // Proceed turns on only after amount and address pass validation; runCatching turns
            // the throwing assertIsEnabled into a poll.
            compose.waitUntil(10_000) {
                runCatching { compose.onNodeWithText("Proceed").assertIsEnabled() }.isSuccess
            }
            compose.onNodeWithText("Proceed").performClick()
            waitForText("Confirm send")
            compose.onNodeWithText(elrondRecipient).assertExists()
            compose.onNodeWithText("Send").performClick()
            // The send completes asynchronously, so the recipient's ledger balance is polled.
            compose.waitUntil(10_000) { ledgerBalance("egld", elrondRecipient).signum() > 0 }
            assertEquals(BigDecimal("0.5"), ledgerBalance("egld", elrondRecipient).stripTrailingZeros())
            val left = ledgerBalance("egld", compose.receiveAddress(wallet))
            // 2 funded minus 0.5 sent leaves 1.5 less the fee, so the bounds accept any fee above
            // zero and below 0.01 EGLD.
            assertTrue("sender keeps $left", left < BigDecimal("1.5") && left > BigDecimal("1.49"))
            // After sending, the app is back on the Balance tab titled Wallet 1.
            waitForText("Wallet 1")
        }
    }

    private val bitcoinRecipient = "bc1qw508d6qejxtdg4y5r3zarvary0c5xw7kv8f3t4"

    @Test
    fun bitcoinSendMovesBothBalances() {
        addAccount(words = words)
        val wallet = enable(BlockchainType.Bitcoin)
        launchMain().use {
            openSend(wallet, "bitcoin", "0.1", "0.1 BTC")
            enterAmount("0.04")
            enterAddress(bitcoinRecipient)
            compose.waitUntil(10_000) {
                runCatching { compose.onNodeWithText("Proceed").assertIsEnabled() }.isSuccess
            }
            compose.onNodeWithText("Proceed").performClick()
            waitForText("Confirm send")
            // 141 virtual bytes at the stand-in's 8 satoshi per byte.
            compose.onNodeWithText("0.00001128 BTC").assertExists()
            compose.onNodeWithText("Send").performClick()
            compose.waitUntil(10_000) { ledgerBalance("bitcoin", bitcoinRecipient).signum() > 0 }
            assertEquals(BigDecimal("0.04"), ledgerBalance("bitcoin", bitcoinRecipient).stripTrailingZeros())
            // 0.1 funded minus 0.04 sent minus the 0.00001128 fee leaves 0.05998872 on the
            // sender's address.
            assertEquals(BigDecimal("0.05998872"), ledgerBalance("bitcoin", compose.receiveAddress(wallet)).stripTrailingZeros())
            waitForText("Wallet 1")
        }
    }

    @Test
    fun aPaymentLinksAmountIsShownInTheCurrencyWhenTheFieldIsInCurrency() {
        // BIP39 words of this test's own (entropy 0x2a × 16).
        addAccount(words = "clay eyebrow melody february pencil bench post earn clay eyebrow melody fever")
        // Price posted before launch, so the currency line under the amount can be computed.
        standInPost("market/prices", """[{"uid":"bitcoin","currency":"USD","price":"40000","priceChange24h":"1.5"}]""")
        val wallet = enable(BlockchainType.Bitcoin)
        launchMain().use {
            openSend(wallet, "bitcoin", "0.1", "0.1 BTC")
            // The line under the amount switches it to the currency.
            waitForText("0.00 USD")
            compose.onNodeWithText("0.00 USD").performClick()
            waitForText("Amount (USD)")
            // A BIP21 payment URI carries its own amount, which the form applies.
            enterAddress("bitcoin:$bitcoinRecipient?amount=0.01")
            compose.waitForIdle()
            // 0.01 BTC at 40000 USD.
            val amount = compose.onNode(hasSetTextAction() and hasText("Amount", substring = true)).fetchSemanticsNode()
            assertEquals("400", amount.config[SemanticsProperties.EditableText].text)
            // The coin amount is still shown under the field.
            compose.onNodeWithText("0.01 BTC").assertExists()
        }
    }

    @Test
    fun withBiometricConfirmationOnTheSendWaitsForThePromptToPass() {
        val device = ApplicationProvider.getApplicationContext<Context>().getSystemService(android.hardware.biometrics.BiometricManager::class.java)
        // The shadowed platform manager reports that strong biometric authentication is available.
        Shadow.extract<ShadowBiometricManager>(device).setCanAuthenticate(true)
        Shadow.extract<ShadowBiometricManager>(device).setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        addAccount(words = words3)
        // Biometric confirmation of sends is turned on before the app launches.
        App.localStorage.biometricSendEnabled = true
        val wallet = enable(CoinManager.ELROND)
        val recipient = org.jaltato.wallet.core.elrond.Address.fromHex("22".repeat(32)).bech32
        launchMain().use {
            openSend(wallet, "egld", "1", "1 EGLD")
            enterAmount("0.5")
            enterAddress(recipient)
            compose.waitUntil(10_000) { runCatching { compose.onNodeWithText("Proceed").assertIsEnabled() }.isSuccess }
            compose.onNodeWithText("Proceed").performClick()
            waitForText("Confirm send")
            compose.onNodeWithText("Send").performClick()
            // Each poll idles the main looper so the prompt can be shown, until Robolectric
            // reports a current prompt.
            compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle().let { ShadowBiometricPrompt.getCurrentPrompt() != null } }
            // Nothing reaches the recipient while the prompt is open.
            assertEquals(BigDecimal.ZERO, ledgerBalance("egld", recipient).stripTrailingZeros())
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
            // The prompt hands the result on once its dialog has gone.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
            // Only after authentication does the 0.5 EGLD arrive.
            compose.waitUntil(10_000) { ledgerBalance("egld", recipient).signum() > 0 }
        }
    }

    @Test
    fun invalidAddressIsRefused() {
        addAccount(words = words2)
        val wallet = enable(BlockchainType.Bitcoin)
        launchMain().use {
            openSend(wallet, "bitcoin", "0.1", "0.1 BTC")
            enterAmount("0.01")
            // An Elrond address, and a Bech32 address whose checksum is broken.
            enterAddress(elrondRecipient)
            waitForText("Invalid address")
            // A wrong-chain address keeps Proceed disabled.
            compose.onNodeWithText("Proceed").assertIsNotEnabled()
            // Clears the field so the next address replaces the first.
            compose.onNode(hasSetTextAction() and hasText("Address", substring = true)).performTextClearance()
            enterAddress(bitcoinRecipient.dropLast(1) + "5")
            waitForText("Invalid address")
            compose.onNodeWithText("Proceed").assertIsNotEnabled()
        }
    }

    @Test
    fun amountOverTheBalanceIsRefused() {
        addAccount(words = words3)
        val wallet = enable(BlockchainType.Bitcoin)
        launchMain().use {
            openSend(wallet, "bitcoin", "0.1", "0.1 BTC")
            enterAddress(bitcoinRecipient)
            // 0.2 against a funded balance of 0.1.
            enterAmount("0.2")
            waitForText("Insufficient balance of BTC")
            compose.onNodeWithText("Proceed").assertIsNotEnabled()
            // The whole balance leaves nothing for the fee.
            compose.onNode(hasSetTextAction() and hasText("Amount", substring = true)).performTextClearance()
            enterAmount("0.1")
            // Sending the whole 0.1 leaves nothing for the fee, which gets its own message.
            waitForText("Not enough BTC to pay the fee")
            compose.onNodeWithText("Proceed").assertIsNotEnabled()
        }
    }
}
