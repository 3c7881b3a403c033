/*
 * Exercises an order's chat screen end to end. The local openChat adds this class's account and
 * delegates to the shared compose.openChat, whose first lambda places the order by handing it to a
 * desk or an API key and whose second drives the opened chat. Each test then types, taps or picks
 * a file and checks the server store: chat messages, stored files, and the order's status. stored
 * looks for an order among live exchanger orders before the history. waitForShownStatus reads the
 * ChatFragment's view model state directly, since Compose cannot be awaited idle there.
 */
package org.jaltato.wallet.jaltato.chat

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.JsonObject
import java.io.File
import java.math.BigDecimal
import java.time.Duration
import java.util.Base64
import org.jaltato.wallet.R
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.addAccount
import org.jaltato.wallet.entities.AccountType
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.handOver
import org.jaltato.wallet.openChat
import org.jaltato.wallet.modules.main.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.Json
import standin.OrderChatRoutes

/**
 * An order's chat, opened from the order's notification: the messages of both sides, a picked
 * image, and the order's actions on the card above the chat, for the client and the exchanger.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h914dp")
class ChatTest {
    /**
     * Empty rule: each test's activity comes from openChat.
     */
    private val compose = createEmptyComposeRule()

    /**
     * StandIns is the outer rule, so the server is up before the compose rule starts and stays up
     * until it ends.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    private val store get() = StandIns.server.store

    /** A BIP39 mnemonic of this class's own (entropy 0x96 × 16). */
    private val words = "notable regret pizza coffee harvest ensure fog spot notable regret pizza color"
    /**
     * The SHA3-256 key of the mnemonic with an empty passphrase, used as the default client in
     * every order built here.
     */
    private val user = AccountType.Mnemonic(words.split(" "), "").sha3_256Key()

    private val eth = """{"ticker":"ETH","networkName":"ethereum","uuid":"ethereum"}"""
    private val btc = """{"ticker":"BTC","networkName":"bitcoin","uuid":"bitcoin"}"""
    private val usd = """{"ticker":"USD","networkName":"fiat","networkType":"FIAT","uuid":"usd"}"""

    /** A live order of [client] (this class's account by default), from [from] to [to], made [age] ms ago. */
    private fun order(id: String, status: String, from: String, to: String, age: Long = 0, client: String = user) = Json.obj(
        """{"id":"$id","status":"$status","cdt":${System.currentTimeMillis() - age},"clientMnemonicHash":"$client",
        "amount1":0.01,"amount2":30,"exchangerConfirmedAmount":30,"exchangerSettingId":1,"transactionFee":0,"clientSlippage":0.5,
        "clientWalletAddress":"0x00000000000000000000000000000000000c1a10",
        "exchangerWalletAddress":"0x00000000000000000000000000000000000e1a10",
        "from":$from,"to":$to,"coinPair":{"price":3000,"originalPrice":3000},"isConfirmed":true}"""
    )

    /** The order [id] as the stand-in keeps it now: live, or in a history. */
    private fun stored(id: String): JsonObject? =
        store.exchangerOrders.values.flatMap { synchronized(it) { it.toList() } }.firstOrNull { it.get("id").asString == id }
            ?: synchronized(store.exchangeHistory) { store.exchangeHistory.lastOrNull { it.exchange.get("id").asString == id }?.exchange }

    /** Opens the chat of order [id] on this class's account (see the shared openChat). */
    private fun openChat(id: String, isExchanger: Boolean, place: (String) -> Unit, test: (ActivityScenario<MainActivity>, OrderChatRoutes.Chat) -> Unit) {
        addAccount(words = words)
        // The account id "account-1" passed here goes along with this class's user key.
        compose.openChat(id, isExchanger, user, "account-1", place, test)
    }

    /**
     * The unmerged tree exposes text nested inside merged nodes such as buttons.
     */
    private fun waitForText(text: String, substring: Boolean = false) =
        compose.waitUntil(20_000) { compose.onAllNodes(hasText(text, substring), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Waits until the chat screen's card shows the order in [status], as its view model holds it;
     * read off the screen's state, as the finished order's rating dialog keeps Compose from ever
     * getting idle under Robolectric (see the report).
     */
    private fun waitForShownStatus(scenario: ActivityScenario<MainActivity>, status: String) =
        compose.waitUntil(20_000) {
            // Each poll advances the main looper by 200 ms, so posted work still runs while
            // Compose never goes idle.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            var shown: String? = null
            scenario.onActivity { activity ->
                val host = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment
                // The safe casts give null while another fragment is shown or the state is not
                // ready, so the wait just polls again.
                shown = (host.childFragmentManager.primaryNavigationFragment as? ChatFragment)?.viewModel?.uiState?.value?.order?.status
            }
            shown == status
        }

    private fun button(text: String) = hasText(text, substring = true) and hasClickAction()

    private fun send(text: String) {
        // onNode requires exactly one node with a set-text action, so the screen must have a
        // single input field.
        compose.onNode(hasSetTextAction()).performTextInput(text)
        compose.onNodeWithContentDescription("Send").performClick()
    }

    @Test
    fun theClientAndTheExchangerWriteAndTheClientSendsAnImage() {
        // A 1×1 PNG.
        val png = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="
        )
        // The picked image lives in a temp file removed when the JVM exits.
        val file = File.createTempFile("picked", ".png").apply { writeBytes(png); deleteOnExit() }
        openChat("y10-talk-1", false, { handOver("y10-desk-1", order("y10-talk-1", "WAIT_EXCHANGER_TRANSFER", eth, btc)) }) { scenario, chat ->
            waitForText("ETH", substring = true)
            // The card's details: the rate, the amounts, the slippage and the fee.
            listOf("1 ETH = 3000 BTC", "0.01 ETH", "30 BTC", "0.5%", "0 BTC").forEach { waitForText(it) }
            send("Is the payout on its way?")
            compose.waitUntil(10_000) { chat.values(fromClient = true).isNotEmpty() }
            // The server recorded exactly one client message, with the typed text.
            assertEquals(listOf("Is the payout on its way?"), chat.values(fromClient = true))
            waitForText("Is the payout on its way?")

            // A message written on the exchanger's side must appear in the client's chat.
            chat.say(fromClient = false, "Sent a minute ago")
            waitForText("Sent a minute ago")

            compose.onNodeWithContentDescription("Attach").performClick()
            scenario.onActivity { activity ->
                val picker = shadowOf(activity).nextStartedActivityForResult
                shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
            }
            compose.waitUntil(10_000) { chat.values(fromClient = true).size > 1 }
            // The chat's messages are read under its lock, as the server appends to them on its
            // own thread.
            val message = synchronized(chat) { chat.messages.last() }
            assertEquals("image", message.get("type").asString)
            // The image message's value is the key of the uploaded file, whose bytes must equal
            // the PNG sent.
            assertArrayEquals(png, store.chatFiles.getValue(message.get("value").asString).bytes)
            compose.waitUntil(10_000) { compose.onAllNodes(hasContentDescription("media")).fetchSemanticsNodes().isNotEmpty() }
        }
    }

    @Test
    fun theClientConfirmsTheFiatItReceived() {
        openChat("y10-fiat-1", false, { handOver("y10-desk-2", order("y10-fiat-1", "EXCHANGER_TRANSACTION_VERIFY", eth, usd)) }) { scenario, _ ->
            val received = "I have received ${NumberWrapper(BigDecimal("30")).displayRound()} USD"
            waitForText(received)
            compose.onNode(button(received)).performClick()

            // Confirming receipt of the fiat completes the order on the server.
            compose.waitUntil(15_000) { stored("y10-fiat-1")?.get("status")?.asString == "COMPLETED" }
            // The finished order leaves the exchanger's socket for its history, and the chat shows it finished.
            assertEquals(true, store.exchangeHistory.any { it.user == "user-y10-desk-2" && it.exchange.get("id").asString == "y10-fiat-1" })
            waitForShownStatus(scenario, "COMPLETED")
        }
    }

    @Test
    fun theClientCancelsAnOrderNotYetPaid() {
        // An age of 60 s puts the order past its cancel hold, so the button is live.
        openChat("y10-cancel-1", false, { handOver("y10-desk-3", order("y10-cancel-1", "NEW", eth, btc, age = 60_000)) }) { scenario, _ ->
            waitForText("Cancel order")
            compose.onNode(button("Cancel order")).performClick()

            compose.waitUntil(15_000) { stored("y10-cancel-1")?.get("status")?.asString == "CANCELED" }
            waitForShownStatus(scenario, "CANCELED")
        }
    }

    @Test
    fun anOrderJustMadeCanNotBeCancelledYet() {
        // The order's first 15 s hold the cancel button.
        openChat("y10-cancel-2", false, { handOver("y10-desk-3", order("y10-cancel-2", "NEW", eth, btc)) }) { _, _ ->
            waitForText("Cancel order", substring = true)
            compose.onNode(button("Cancel order")).assertIsNotEnabled()
            assertEquals("NEW", stored("y10-cancel-2")!!.get("status").asString)
        }
    }

    @Test
    fun theExchangerAnswersTheClientAndOpensADispute() {
        // As exchanger, the place lambda receives an API key. The order's client is another user,
        // so this account is the exchanger side.
        openChat("y10-dispute-1", true, { apiKey ->
            handOver(apiKey, order("y10-dispute-1", "WAIT_EXCHANGER_TRANSFER", eth, usd, client = "y10-client-1"))
        }) { _, chat ->
            chat.say(fromClient = true, "I still have not got the dollars")
            // Tapping the message field folds the order card away from the chat.
            compose.onNode(hasSetTextAction()).performClick()
            waitForText("I still have not got the dollars")
            send("Checking with my bank")
            compose.waitUntil(10_000) { chat.values(fromClient = false).isNotEmpty() }
            assertEquals(listOf("Checking with my bank"), chat.values(fromClient = false))
            waitForText("Checking with my bank")

            // The exchanger's card offers the transfer confirmation for 30 USD next to Dispute.
            waitForText("I have transferred ${NumberWrapper(BigDecimal("30")).displayRound()} USD")
            compose.onNode(hasText("Dispute") and hasClickAction()).performClick()
            compose.waitUntil(15_000) { stored("y10-dispute-1")?.get("status")?.asString == "DISPUTE" }
            // Once the order is in DISPUTE, the Dispute button disappears from the screen.
            compose.waitUntil(20_000) { compose.onAllNodes(hasText("Dispute") and hasClickAction()).fetchSemanticsNodes().isEmpty() }
        }
    }
}
