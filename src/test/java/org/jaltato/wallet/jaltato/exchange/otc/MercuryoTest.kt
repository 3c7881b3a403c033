/*
 * Tests the Mercuryo buy screen reached from the OTC list with USD paid for BTC. openBuy picks the
 * pair with an amount, taps MERCURYO, answers the e-mail dialog and waits for the screen before
 * calling the test body. The card-buy test takes Confirm through the verification page, the user's
 * card list and the web checkout, checking the order the StandIns server records. The other tests
 * cover the provider's minimum and the switch back to the OTC tab. checkoutView finds the WebView
 * inside the WebOtcFragment. Checkout addresses are fetched with OkHttp without following
 * redirects, so each response's Location can be read.
 */
package org.jaltato.wallet.jaltato.exchange.otc

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.taldano.marketkit.models.BlockchainType
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jaltato.wallet.R
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.addAccount
import org.jaltato.wallet.destination
import org.jaltato.wallet.enableWallet
import org.jaltato.wallet.fitDialogs
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.jaltato.exchange.otc.ui.WebOtcFragment
import org.jaltato.wallet.launchMain
import org.jaltato.wallet.modules.main.MainActivity
import org.jaltato.wallet.receiveAddress
import org.jaltato.wallet.standInPost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The qualifiers fix the screen at 411 by 914 dp for every test in the class.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h914dp")
class MercuryoTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    private val store get() = StandIns.server.store

    /**
     * Polls the unmerged tree for up to 15 s; with substring true, a node that only contains
     * [text] also counts.
     */
    private fun waitForText(text: String, substring: Boolean = false) {
        compose.waitUntil(15_000) { compose.onAllNodesWithText(text, substring, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    }

    /** Opens the Mercuryo screen buying BTC for [amount] USD from the OTC tab's list, through its e-mail prompt. */
    private fun openBuy(words: String, email: String, amount: String, test: (ActivityScenario<MainActivity>, Wallet) -> Unit) {
        addAccount(words = words)
        val btc = enableWallet(BlockchainType.Bitcoin)
        launchMain().use { scenario ->
            compose.receiveAddress(btc)
            compose.openOtcPair(scenario, "USD", "BTC", amount)
            waitForText("MERCURYO")
            compose.onNodeWithText("MERCURYO").performClick()
            compose.fitDialogs()
            // The e-mail field is found as the text field inside a dialog. OK submits it, and the
            // "You pay" label marks the provider screen.
            compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput(email)
            compose.onNodeWithText("OK").performClick()
            waitForText("You pay")
            test(scenario, btc)
        }
    }

    /**
     * A function instead of a stored node, so each use looks the button up again in the current
     * tree.
     */
    private fun confirm() = compose.onNodeWithText("Confirm swap")

    /** The web checkout's page view, once it has loaded its first address. */
    private fun checkoutView(scenario: ActivityScenario<MainActivity>): WebView {
        // Depth-first search. A WebView is returned as it is, a ViewGroup's children are searched
        // in order with the first match winning, and any other view gives null.
        fun find(view: View): WebView? = view as? WebView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        var web: WebView? = null
        // Polled because the fragment and its WebView appear after navigation. A loaded address is
        // also required, since a WebView that has loaded nothing has no lastLoadedUrl to fetch.
        compose.waitUntil(10_000) {
            scenario.onActivity { activity ->
                val host = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment
                web = host.childFragmentManager.fragments.filterIsInstance<WebOtcFragment>().firstOrNull()
                    ?.view?.let { find(it) }
            }
            web?.let { shadowOf(it).lastLoadedUrl } != null
        }
        // Not null here: waitUntil returns only after web was found with a loaded address, and it
        // throws on timeout.
        return web!!
    }

    @Test
    fun aVerifiedUsersCardBuyIsQuotedOrderedAndPaidAtTheCheckout() {
        val email = "card-buyer-x8@example.org"
        // The user's card, added on Mercuryo's card form.
        standInPost("otc/mercuryo/cards", """{"email":"$email","card_number":"4111 1111 1111 1111"}""")
        openBuy("vessel ladder alter error federal sibling chat ability sun glass valve picture", email, "100") { scenario, btc ->
            // 100 USD less Mercuryo's 3.95 % at 60000 a BTC.
            waitForText("0.00160083")
            // The quoted amount is 100 × (1 − 0.0395) = 96.05 USD, and 96.05 / 60000 =
            // 0.001600833, shown to 8 places as 0.00160083.
            waitForText("1 BTC = 60000.00 USD")
            // assertIsEnabled throws until the button turns enabled; runCatching turns each
            // failure into a false poll.
            compose.waitUntil(10_000) { runCatching { confirm().assertIsEnabled() }.isSuccess }

            // KYC is not done yet: Confirm opens the verification page, which the user passes.
            confirm().performClick()
            // Kept across polls: nextStartedActivity removes the intent it returns, so a later
            // poll that finds nothing falls back to the address already seen.
            var kycPage: String? = null
            compose.waitUntil(10_000) {
                scenario.onActivity { kycPage = shadowOf(it).nextStartedActivity?.data?.toString() ?: kycPage }
                kycPage != null
            }
            // A single GET on the verification address passes the check. With redirects off,
            // nothing beyond that address is requested, and the response is closed unread.
            OkHttpClient.Builder().followRedirects(false).build()
                .newCall(Request.Builder().url(kycPage!!).build()).execute().close()

            // Verified: Confirm offers the user's cards; the picked one gets the order.
            confirm().performClick()
            // The card list shows only the first and last four digits of the number.
            waitForText("4111 **** **** 1111")
            compose.onNodeWithText("4111 **** **** 1111").performClick()
            // The order is looked up only once the web checkout is the current destination.
            compose.waitUntil(15_000) { scenario.destination() == R.id.webOtcFragment }
            // single requires exactly one order for this e-mail, so a second order from a repeated
            // Confirm would fail the test.
            val order = store.mercuryoOrders.values.single { it["email"] == email }
            assertEquals("BUY", order["side"])
            // The fiat amount is recorded with two decimals, so 100 becomes "100.00".
            assertEquals("100.00", order["fiatAmount"])
            assertEquals("0.00160083", order["amount"])
            assertEquals(compose.receiveAddress(btc), order["address"])
            // The order's cardId must be the id the server gave the one card posted for this
            // e-mail.
            assertEquals(store.mercuryoCards[email]!!.single()["card_id"], order["cardId"])

            // The checkout page takes the card payment and goes on to its success address, which
            // ends the exchange.
            val web = checkoutView(scenario)
            // With redirects off, the checkout's onward address comes back in the Location header
            // instead of being fetched.
            val page = OkHttpClient.Builder().followRedirects(false).build()
                .newCall(Request.Builder().url(shadowOf(web).lastLoadedUrl).build()).execute()
            val success = page.header("Location")!!
            page.close()
            // Requesting the checkout address alone has already marked the order paid.
            assertEquals("paid", store.mercuryoOrders.values.single { it["email"] == email }["status"])
            // A page address without a query is passed to the page and changes nothing.
            val plain = success.substringBefore('?')
            // false means the WebView loads a query-less address itself, and the destination stays
            // on the checkout.
            scenario.onActivity { assertFalse(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, plain)) }
            assertEquals(R.id.webOtcFragment, scenario.destination())
            // The full success address, query included, is taken over by the client, which moves
            // to the completion screen.
            scenario.onActivity { shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, success) }
            compose.waitUntil(10_000) { scenario.destination() == R.id.newDecentralizedCompletionFragment }
            waitForText("Exchange confirmed")
        }
    }

    @Test
    fun anAmountUnderTheProvidersMinimumIsRefused() {
        val email = "small-buyer-x8@example.org"
        openBuy("vessel ladder alter error federal sibling chat ability sun glass valve picture", email, "10") { _, _ ->
            // 30 USD is the least Mercuryo takes.
            waitForText("30.00 USD")
            // 10 USD is below the 30 USD minimum, so Confirm stays disabled.
            confirm().assertIsNotEnabled()
            // Clicked anyway, to show that a disabled Confirm creates no order.
            confirm().performClick()
            // count is used instead of single because no order is expected at all.
            assertEquals(0, store.mercuryoOrders.values.count { it["email"] == email })
        }
    }

    @Test
    fun theSwitchHandsThePairBackToTheOtcTabReversed() {
        openBuy("vessel ladder alter error federal sibling chat ability sun glass valve picture", "switch-x8@example.org", "100") { scenario, _ ->
            waitForText("0.00160083")
            // The switch is the screen's only unlabelled tap.
            compose.onNode(
                hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)
                    and SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription)
                    and SemanticsMatcher.keyNotDefined(SemanticsActions.SetText)
            ).performClick()
            // The switch leaves the provider screen for the main fragment, where the OTC tab is
            // reopened by hand.
            compose.waitUntil(10_000) { scenario.destination() == R.id.mainFragment }
            compose.onNodeWithText("Exchange").performClick()
            waitForText("OTC")
            compose.onNodeWithText("OTC").performClick()
            // BTC is now paid for USD, the amount being what the buy would have given.
            waitForText("Providers")
            waitForText("BTC")
            waitForText("USD")
            // The amount field now holds the BTC quote 0.00160083 as the amount to pay, in place
            // of the 100 USD typed before.
            compose.onNode(hasSetTextAction() and hasText("0.00160083")).assertExists()
        }
    }
}
