/*
 * Drives the wallet's support chat end to end against the StandIns server, whose store shows what
 * the backend received. Each test signs one fixed mnemonic in through launchSignedIn. It then
 * walks Settings → Support through openSupportChat, which returns the server's chat object for
 * that user, and checks the screen and that object against each other. Typed text travels from the
 * input to chat.fromUser, and answers travel from chat.answer to the screen. A picked image goes
 * through the activity-result path into the server's chatFiles, and a refused API key leads to a
 * new sign-in before the chat can open.
 */
package org.jaltato.wallet.jaltato.kyc

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.jaltato.wallet.R
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.waitForSignIn
import org.jaltato.wallet.addAccount
import org.jaltato.wallet.core.App
import org.jaltato.wallet.destination
import org.jaltato.wallet.entities.AccountType
import org.jaltato.wallet.launchMain
import org.jaltato.wallet.modules.main.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import standin.SupportRoutes
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.util.Base64

/** Settings → Support opens the user's support chat, whose messages go to the support side and back. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h914dp")
class SupportChatTest {
    /**
     * Empty because each test starts MainActivity itself through ActivityScenario; the rule only
     * gives access to the Compose tree of that activity.
     */
    private val compose = createEmptyComposeRule()

    /**
     * StandIns is the outer rule, so it is set up before the Compose rule and torn down after it.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    /**
     * A getter, so every read reaches the server's current store rather than one captured when the
     * test was built.
     */
    private val store get() = StandIns.server.store

    /** A BIP39 test vector no other test signs in with: the stand-in keeps each user's chat for the run. */
    private val words = "hamster diagram private dutch cause delay private meat slide toddler razor book"
    /**
     * The key the server files this account under; the sign-in wait and every dexUsers lookup
     * compare against it.
     */
    private val user = AccountType.Mnemonic(words.split(" "), "").sha3_256Key()

    /** Launches the app and waits until this launch has signed [words] in and kept the key. */
    private fun launchSignedIn(): ActivityScenario<MainActivity> {
        addAccount(words = words)
        // Counted before launch, so waitForSignIn knows how many sign-ins of this key already
        // existed and can wait for one more from this launch.
        val signIns = store.dexUsers.values.count { it == user }
        return launchMain().also {
            compose.waitForSignIn(user, signIns)
        }
    }

    /**
     * Searches the unmerged tree, so text held by a node merged into its parent is still found.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }

    /** Opens the chat from Settings → Support, as the user does, and gives the support side's view of it. */
    private fun ActivityScenario<MainActivity>.openSupportChat(): SupportRoutes.Chat {
        compose.onNodeWithText("Settings").performClick()
        compose.onNodeWithText("Support").performScrollTo().performClick()
        compose.waitUntil(10_000) { destination() == R.id.supportChatFragment }
        // The server's chat exists only once the app has opened it, so it is awaited by the user's
        // number before getValue, which throws on a missing key.
        val userId = store.userNumber(user)
        compose.waitUntil(10_000) { store.supportChats[userId] != null }
        return store.supportChats.getValue(userId)
    }

    @Test
    fun supportRowOpensTheChatWhereTheUserAndSupportWrite() {
        launchSignedIn().use {
            val chat = it.openSupportChat()

            // The chat screen is searched for its one editable field by its set-text action.
            compose.onNode(hasSetTextAction()).performTextInput("My swap is stuck")
            compose.onNodeWithContentDescription("Send").performClick()
            // Waits for the server to record the message, then requires exactly one entry, so a
            // duplicate send fails the equality.
            compose.waitUntil(10_000) { chat.fromUser().isNotEmpty() }
            assertEquals(listOf("My swap is stuck"), chat.fromUser())
            waitForText("My swap is stuck")

            // Written from the support side; the screen must show it without any user action.
            chat.answer("We are looking into it")
            waitForText("We are looking into it")
        }
    }

    @Test
    fun aPickedImageIsUploadedAndSentToSupport() {
        // A 1×1 PNG.
        val png = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="
        )
        // The PNG bytes go to a temp file whose Uri is handed back as the picker's result;
        // deleteOnExit removes it when the JVM ends.
        val file = File.createTempFile("picked", ".png").apply { writeBytes(png); deleteOnExit() }
        launchSignedIn().use {
            val chat = it.openSupportChat()
            // Counted first, so the wait below reacts only to the message this test sends.
            val sent = chat.fromUser().size

            compose.onNodeWithContentDescription("Attach").performClick()
            it.onActivity { activity ->
                val picker = shadowOf(activity).nextStartedActivityForResult
                shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
            }
            compose.waitUntil(10_000) { chat.fromUser().size > sent }
            // Read while holding the chat's monitor, so the read does not overlap another holder
            // of that lock.
            val message = synchronized(chat) { chat.messages.last() }
            assertEquals("image", message.get("type").asString)
            // The message's value is the key of the uploaded file in chatFiles, and its bytes must
            // match the PNG exactly.
            assertArrayEquals(png, store.chatFiles.getValue(message.get("value").asString).bytes)
            compose.waitUntil(10_000) { compose.onAllNodes(hasContentDescription("media")).fetchSemanticsNodes().isNotEmpty() }
        }
    }

    @Test
    fun supportRowWithARefusedKeySignsInAgainBeforeTheChatOpens() {
        launchSignedIn().use {
            // An API key the backend does not know (401) is replaced by a new sign-in.
            App.dexApiKeyManager.saveDexPublicAuth("refused-key")
            compose.onNodeWithText("Settings").performClick()
            compose.onNodeWithText("Support").performScrollTo().performClick()
            // Each poll idles the main looper so posted work runs. The wait ends when the saved
            // key maps to this user in dexUsers again, which means the refused key was replaced.
            compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); App.dexApiKeyManager.loadDexApiKey()?.let { store.dexUsers[it] } == user }
            // The first tap only signs in again, and the app stays on the main screen.
            assertEquals(R.id.mainFragment, it.destination())

            // A second tap, now with an accepted key, opens the chat.
            compose.onNodeWithText("Support").performScrollTo().performClick()
            compose.waitUntil(10_000) { it.destination() == R.id.supportChatFragment }
        }
    }
}
