/*
 * Drives the Settings tab's backend rows through MainActivity under Robolectric: the KYC row, the
 * AML checks row and the Wallet connect row. Each test seeds accounts, backend data or the WC2
 * session table, then launches. It taps rows through the Compose rule and checks the navigation
 * destination, the URL the top screen's WebView loaded, a dialog, or the stored sessions. The HTTP
 * helpers send the saved API key, so they can only run after launchSignedIn has waited for a
 * sign-in. Navigation and view lookups run inside onActivity, where the main thread is.
 */
package org.jaltato.wallet.modules.settings

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.taldano.marketkit.models.BlockchainType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.jaltato.wallet.KNOWN_WORDS
import org.jaltato.wallet.R
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.waitForSignIn
import org.jaltato.wallet.addAccount
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.storage.WalletConnectV2Session
import org.jaltato.wallet.enableWallet
import org.jaltato.wallet.entities.AccountType
import org.jaltato.wallet.launchMain
import org.jaltato.wallet.modules.main.MainActivity
import org.jaltato.wallet.modules.walletconnect.version2.WC2SessionProposal
import org.jaltato.wallet.standInPost
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h914dp")
class SettingsBackendRowsTest {
    /**
     * No activity is bound to the rule; it tests whatever Compose content the activity started by
     * launchMain shows.
     */
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    private val http = OkHttpClient()
    /**
     * A getter, so each read reaches the store that StandIns.server holds at that moment rather
     * than one captured when the test class was built.
     */
    private val store get() = StandIns.server.store

    /** Words no other test marks as paid: the stand-in keeps who paid for the whole run. */
    private val paidWords = "legal winner thank year wave sausage worth useful legal winner thank yellow"

    /**
     * Returns null until a key is saved; get and markPaid force it with !!, so they throw if they
     * are called before sign-in.
     */
    private fun apiKey() = App.dexApiKeyManager.loadDexApiKey()

    /** Launches the app and waits until this launch has signed [words] in and kept the key. */
    private fun launchSignedIn(words: String): ActivityScenario<MainActivity> {
        // The user id that the store maps API keys to: sha3_256Key of these words with an empty
        // passphrase.
        val user = AccountType.Mnemonic(words.split(" "), "").sha3_256Key()
        // Counts the sign-ins already recorded for this user, so the wait can tell this launch's
        // sign-in from earlier ones in the same run.
        val signIns = store.dexUsers.values.count { it == user }
        return launchMain().also {
            compose.waitForSignIn(user, signIns)
        }
    }

    /**
     * Authenticated GET on the local backend; it returns the whole body as text, and use closes
     * the response.
     */
    private fun get(path: String): String = http.newCall(
        Request.Builder().url("http://127.0.0.1:18080/$path").header("X-API-KEY", apiKey()!!).build()
    ).execute().use { it.body!!.string() }

    /**
     * POST with an empty body; the assertion fails the test right here if the backend refuses the
     * paid mark.
     */
    private fun markPaid() = http.newCall(
        Request.Builder().url("http://127.0.0.1:18080/pay/paid").header("X-API-KEY", apiKey()!!)
            .post(ByteArray(0).toRequestBody()).build()
    ).execute().use { assertEquals(200, it.code) }

    /** Runs what the answers posted to the main thread. */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitForText(text: String) {
        // Substring match that polls for up to ten seconds; waitUntil throws if the text never
        // appears.
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
    }

    /**
     * onActivity runs its block before it returns, so id is filled in by the time it is read; null
     * when the controller has no destination yet.
     */
    private fun ActivityScenario<MainActivity>.destination(): Int? {
        var id: Int? = null
        onActivity { id = navHost(it).navController.currentDestination?.id }
        return id
    }

    private fun ActivityScenario<MainActivity>.waitForDestination(id: Int) =
        compose.waitUntil(10_000) { destination() == id }

    private fun navHost(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment

    /** The web view of the screen on top. */
    private fun ActivityScenario<MainActivity>.webView(): WebView {
        var found: WebView? = null
        // The primary navigation fragment of the nav host is the screen on top; the search starts
        // at its root view.
        onActivity { found = findWebView(navHost(it).childFragmentManager.primaryNavigationFragment!!.requireView()) }
        return found!!
    }

    /**
     * Depth-first search in child order that returns the first WebView found; views that are
     * neither a WebView nor a group give null.
     */
    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun kycRowOfAPaidUserOpensTheBackendsForm() {
        // Uses paidWords so the paid mark set below stays off the user that the other tests use.
        addAccount(words = paidWords)
        launchSignedIn(paidWords).use {
            // Must come after sign-in, since markPaid sends the API key that sign-in saves.
            markPaid()
            compose.onNodeWithText("Settings").performClick()
            compose.onNodeWithText("Server: 127.0.0.1:18080").assertExists()
            compose.onNodeWithText("KYC").performClick()
            it.waitForDestination(R.id.webKYCFragment)
            // The expected URL is read from the backend's api/kyc answer (field verificationUrl),
            // so the check follows whatever form the backend hands out.
            val formUrl = Regex("\"verificationUrl\":\"([^\"]+)\"").find(get("api/kyc"))!!.groupValues[1]
            // Robolectric's shadow records the last URL given to loadUrl, which is the page the
            // KYC screen opened.
            assertEquals(formUrl, shadowOf(it.webView()).lastLoadedUrl)
        }
    }

    @Test
    fun kycRowOffersThePaymentWhenUnpaidAndSignsInAgainWhenTheKeyIsRefused() {
        addAccount()
        launchSignedIn(KNOWN_WORDS).use {
            compose.onNodeWithText("Settings").performClick()
            compose.onNodeWithText("KYC").performClick()
            // Each poll runs the tasks posted to the main looper, so a dialog shown from a network
            // answer can appear.
            compose.waitUntil(10_000) { idle().let { ShadowDialog.getLatestDialog()?.isShowing == true } }
            val prompt = ShadowDialog.getLatestDialog()
            assertEquals(
                "To use this feature you need to buy a subscription",
                prompt.findViewById<TextView>(android.R.id.message)!!.text.toString()
            )
            prompt.dismiss()

            // An API key that the backend does not know (401) is replaced by a new sign-in.
            App.dexApiKeyManager.saveDexPublicAuth("refused-key")
            compose.onNodeWithText("KYC").performClick()
            val user = AccountType.Mnemonic(KNOWN_WORDS.split(" "), "").sha3_256Key()
            // Holds only once the saved key is one the store records for this user, that is after
            // the app signed in again and replaced the refused key.
            compose.waitUntil(20_000) { idle().let { apiKey()?.let { store.dexUsers[it] } == user } }
        }
    }

    @Test
    fun amlPaymentLinkOpensAPrefilledSend() {
        addAccount()
        // Enables an Ethereum wallet so the prefilled send has an ETH wallet to open.
        enableWallet(BlockchainType.Ethereum)
        val payee = "0x00000000000000000000000000000000000a3100"
        // The backend's pay options: one ETH option with this payee and amount, which the send
        // screen is expected to show.
        standInPost("pay/options", """{"ticker":"ETH","networkName":"ethereum","address":"$payee","amount":"0.015"}""")
        launchSignedIn(KNOWN_WORDS).use {
            compose.onNodeWithText("Settings").performClick()
            compose.onNodeWithText("AML checks").performClick()
            it.waitForDestination(R.id.webDexPayFragment)
            // The page's link for ETH, as the user taps it.
            val href = Regex("href=\"(/pay/send\\?ticker=ETH[^\"]*)\"").find(get("pay"))!!.groupValues[1]
            // WebView calls must be made on the main thread. Calling shouldOverrideUrlLoading
            // directly stands for the tap, because Robolectric does not render the page.
            it.onActivity { _ ->
                val webView = it.webView()
                shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "http://127.0.0.1:18080$href")
            }
            // The link leads to the send screen, which must show the ticker, the payee and the
            // amount from the pay options.
            it.waitForDestination(R.id.sendXFragment)
            waitForText("Send ETH")
            waitForText(payee)
            waitForText("0.015")
        }
    }

    @Test
    fun walletConnectRowListsTheAccountsSessionsOrSaysThereIsNoAccount() {
        addAccount()
        val sessions = App.appDatabase.wc2SessionDao()
        // A session of a different account, which the list must not show and the delete must leave
        // in place.
        sessions.insert(WalletConnectV2Session("account-other", "topic-other"))
        launchMain().use {
            // A dApp's proposal, as the relay hands it over, opens its screen; once approved, its
            // session (the proposer's key) is the account's, counted on the Settings row.
            App.wc2Manager.onSessionProposal(WC2SessionProposal("topic-own", "A dApp", "https://dapp.example", "", listOf("eip155:1"), listOf("personal_sign")))
            it.waitForDestination(R.id.wc2SessionFragment)
            waitForText("Approve")
            compose.onNodeWithText("Approve").performClick()
            it.waitForDestination(R.id.mainFragment)
            compose.onNodeWithText("Settings").performClick()
            // The row merges its label and its count, so one node carries both texts; "1" counts
            // only the approved session.
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("Wallet connect") and hasText("1")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Wallet connect").performClick()
            waitForText("topic-own")
            compose.onNodeWithText("topic-other").assertDoesNotExist()
            // Swiping the row left uncovers its Delete action.
            compose.onNodeWithText("topic-own").onParent().performTouchInput { swipeLeft() }
            compose.onNodeWithContentDescription("Delete").performClick()
            waitForText("No connected apps")
            // Only the own session was removed from the table; the other account's row is still
            // there.
            assertEquals(listOf("topic-other"), sessions.getAll().map { it.topic })

            it.onActivity { activity -> activity.onBackPressedDispatcher.onBackPressed() }
            val accounts = App.appDatabase.accountsDao()
            // Deleting the active account leaves the Wallet connect row with no account to list
            // sessions for.
            accounts.delete(accounts.getActiveAccount(0)!!)
            compose.onNodeWithText("Wallet connect").performClick()
            // With no account, the row opens the error screen instead of the session list.
            it.waitForDestination(R.id.wcErrorNoAccountFragment)
            waitForText("Create or import a wallet to use WalletConnect")
        }
    }
}
