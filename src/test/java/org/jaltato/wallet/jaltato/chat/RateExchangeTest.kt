package org.jaltato.wallet.jaltato.chat

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.core.os.bundleOf
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.JsonObject
import org.jaltato.wallet.KNOWN_WORDS
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.waitForSignIn
import org.jaltato.wallet.addAccount
import org.jaltato.wallet.entities.AccountType
import org.jaltato.wallet.launchMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import standin.Json
import standin.StandInStore

/**
 * A finished order's chat, opened from its notification, offers the rating of the exchanger; the
 * rating reaches the backend as the exchanger's feedback.
 */
@RunWith(AndroidJUnit4::class)
class RateExchangeTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    /**
     * A getter, so each use reads the server's current store.
     */
    private val store get() = StandIns.server.store
    /**
     * Compared with the values of `store.dexUsers` to find sign-ins of this account.
     */
    private val user = AccountType.Mnemonic(KNOWN_WORDS.split(" "), "").sha3_256Key()

    private fun order(id: String, status: String, exchangerId: Long) = Json.obj(
        """{"id":"$id","isExchanger":false,"status":"$status","cdt":${System.currentTimeMillis()},
        "amount1":0.2,"amount2":0.01,"exchangerConfirmedAmount":0.01,"exchangerId":$exchangerId,"exchangerName":"Fast Swap",
        "exchangerWalletAddress":"0x00000000000000000000000000000000000e0009","clientWalletAddress":"bc1qclient",
        "exchangerSettings":{"id":3,"from":{"ticker":"ETH","networkName":"ethereum","uuid":"ethereum"},
        "to":{"ticker":"BTC","networkName":"bitcoin","uuid":"bitcoin"}}}"""
    )

    /** Signs in as the known account, stores [exchange] and opens its chat as its notification does. */
    private fun openChat(exchange: JsonObject): AutoCloseable {
        addAccount()
        // Sign-ins counted before launch, so the wait below can tell the new one from earlier
        // ones.
        val signIns = store.dexUsers.values.count { it == user }
        val scenario = launchMain(bundleOf("NOTIFICATION_REQUEST_CODE" to "d1", "FROM_TOPICS" to "account-1", "ORDER_ID" to exchange.get("id").asString, "IS_EXCHANGER" to false))
        compose.waitForSignIn(user, signIns)
        store.exchangeHistory += StandInStore.HistoryEntry(user, exchange)
        // Tests close this with `use`, which ends the launched screen.
        return scenario
    }

    /**
     * Searches the unmerged tree, so a text inside a merged node still counts; a substring match
     * is enough.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(20_000) { compose.onAllNodes(hasText(text, substring = true), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun aCompletedOrdersChatRatesTheExchanger() {
        openChat(order("rate-1", "COMPLETED", 41)).use {
            waitForText("Rate us")
            // The thumbs up, then a few words, then Send.
            compose.onAllNodes(hasContentDescription("", substring = false) and hasClickAction()).onFirst().performClick()
            // The dialog's field, not the chat's message field under it.
            compose.onNode(hasSetTextAction() and !hasText("Message")).performTextInput("Quick and fair")
            compose.onNode(hasText("Send") and hasClickAction()).performClick()

            // The feedback is keyed by the string form of the order's exchangerId, 41.
            compose.waitUntil(10_000) { store.exchangerFeedbacks.any { it.exchanger == "41" } }
            // `single` fails the test if more than one feedback for 41 was sent.
            val feedback = store.exchangerFeedbacks.single { it.exchanger == "41" }.feedback
            assertEquals("rate-1", feedback.get("exchangeId").asString)
            assertTrue(feedback.get("positive").asBoolean)
            assertEquals("Quick and fair", feedback.get("feedback").asString)
            // The dialog closes once the rating is sent.
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("Rate us")).fetchSemanticsNodes().isEmpty() }
        }
    }

    @Test
    fun anOrderStillRunningShowsItsStateAndOffersNoRating() {
        openChat(order("rate-2", "WAIT_EXCHANGER_TRANSFER", 42)).use {
            // BTC shows once the order's chat has drawn; waiting for idle next lets any rating
            // dialog compose before its absence is checked.
            waitForText("BTC")
            compose.waitForIdle()
            assertTrue(compose.onAllNodes(hasText("Rate us")).fetchSemanticsNodes().isEmpty())
            // No feedback may reach the backend for the running order's exchanger, 42.
            assertTrue(store.exchangerFeedbacks.none { it.exchanger == "42" })
        }
    }
}
