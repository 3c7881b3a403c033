/*
 * Tests the P2P order screen, NewExchangeProviderFragment, for an exchanger's offer. Each test
 * publishes an offer into the StandIns store, signs a wallet in and funds its BTC. It then
 * navigates straight to the screen with the bundle the exchange tab would pass. openOffer waits
 * until the view model holds the pair, is not refreshing and has a non-zero network fee before any
 * amount is typed. The tests then type amounts and check several things: the figures shown, the
 * view model's refusal flags, the order the exchanger receives and the chat it opens, the fiat
 * payment-method path, and reconnection after the server drops the session.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import android.os.Looper
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.Gson
import com.google.gson.JsonArray
import io.taldano.marketkit.models.BlockchainType
import java.math.BigDecimal
import org.jaltato.wallet.KNOWN_WORDS
import org.jaltato.wallet.R
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.waitForSignIn
import org.jaltato.wallet.addAccount
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.IBalanceAdapter
import org.jaltato.wallet.enableWallet
import org.jaltato.wallet.entities.AccountType
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.jaltato.exchange.p2p.utils.FiatMapper
import org.jaltato.wallet.jaltato.models.ExchangerObj
import org.jaltato.wallet.jaltato.models.PairsExchangerObj
import org.jaltato.wallet.launchMain
import org.jaltato.wallet.modules.balance.BalanceModule
import org.jaltato.wallet.modules.balance.BalanceViewItem2
import org.jaltato.wallet.modules.balance.BalanceViewItemFactory
import org.jaltato.wallet.modules.balance.BalanceViewType
import org.jaltato.wallet.modules.main.MainActivity
import org.jaltato.wallet.receiveAddress
import org.jaltato.wallet.standInPost
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.Json
import standin.StandInStore

/**
 * The qualifiers fix the screen at 411 by 914 dp for every test in the class.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h914dp")
class NewExchangeProviderTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    /**
     * A getter, so each use reads StandIns.server's store at call time.
     */
    private val store get() = StandIns.server.store

    /**
     * An exchanger's offer of BTC for [toCoin] at [price] a BTC, paying out at most [maximum] an
     * order; by default ETH at 20, at most 1 ETH.
     */
    private fun publishOffer(
        id: Long,
        exchangerKey: String,
        toCoin: String = """{"ticker":"ETH","networkName":"ethereum","networkType":"ETH","uuid":"ethereum"}""",
        price: String = "20",
        toUsdt: String = "3000",
        maximum: String = "1",
        fee: String = "0.001",
    ): ExchangerObj {
        // The parameters are spliced straight into the JSON text, so toCoin must be a JSON object
        // and the others JSON numbers. userId is id + 1000, and the reserve is maximum with a 0
        // appended, so the default "1" gives a reserve of 10.
        val offer = Json.obj(
            """{"id":$id,"userId":${id + 1000},"name":"Desk $id","provider":"P2P","isAtomicSwap":false,
            "fromCoin":{"ticker":"BTC","networkName":"bitcoin","networkType":"BTC","uuid":"bitcoin"},
            "toCoin":$toCoin,
            "coinPair":{"price":$price,"priceCoin1InUsdt":60000,"priceCoin2InUsdt":$toUsdt},"priceInCoin2":$price,
            "minimumExchangeAmountCoin1":0.001,"maximumExchangeAmountCoin2":$maximum,"reserveInCoin2":${maximum}0,
            "transactionFee":$fee,"walletAddress":"bc1qw508d6qejxtdg4y5r3zarvary0c5xw7kv8f3t4",
            "walletAddressInNetwork2":"0x00000000000000000000000000000000000e7c4a"}"""
        )
        // Maps the exchanger's key to its user as a session, gives it an empty reserve list, and
        // adds the offer to the published list.
        store.dexUsers[exchangerKey] = "exchanger-$id"
        store.exchangerReserves[exchangerKey] = JsonArray()
        store.p2pOffers += StandInStore.P2POffer(exchangerKey, offer)
        // The same JSON is parsed into the app's ExchangerObj, so the screen gets exactly the
        // offer the server publishes.
        return Gson().fromJson(offer, ExchangerObj::class.java)
    }

    /**
     * Builds the balance row used as one side of the pair, from the adapter's current balance data
     * and state, priced in the app's base currency.
     */
    private fun item(wallet: Wallet): BalanceViewItem2 {
        val adapter = App.adapterManager.getAdapterForWallet(wallet) as IBalanceAdapter
        return BalanceViewItemFactory().viewItem2(
            BalanceModule.BalanceItem(wallet, adapter.balanceData, adapter.balanceState),
            App.currencyManager.baseCurrency, false, false, BalanceViewType.CoinThenFiat, true
        )
    }

    /**
     * The NavHostFragment in the activity's fragment container; the tests reach the screen through
     * its navController and its child fragments.
     */
    private fun navHost(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment

    /**
     * Signs in, funds the BTC wallet, and opens the offer's order screen with the arguments the
     * exchange tab sends for a tapped offer (its KYC state from the KYC manager).
     */
    private fun openOffer(scenario: ActivityScenario<MainActivity>, user: String, signIns: Int, btc: Wallet, offer: ExchangerObj, funds: String, payout: () -> BalanceViewItem2) {
        // signIns is the count of this user's sessions taken from the store before launch.
        compose.waitForSignIn(user, signIns)
        standInPost("ledger/bitcoin/fund", """{"address":"${compose.receiveAddress(btc)}","amount":"$funds"}""")
        // As a pull on the balance tab does, the adapter reads the funded balance again.
        App.adapterManager.getAdapterForWallet(btc)!!.refresh()
        compose.waitUntil(10_000) { (App.adapterManager.getAdapterForWallet(btc) as IBalanceAdapter).balanceData.total > BigDecimal.ZERO }
        // payout runs only after the BTC funding is seen, so any address it reads is read at this
        // point.
        val to = payout()
        // The KYC request starts inside onActivity, and its callback posts the navigate call back
        // to the UI thread.
        scenario.onActivity { activity ->
            val navController = navHost(activity).navController
            // A fiat side asks the KYC manager for the user's verification.
            // The verification may answer on a worker thread; the navigation runs on the main one.
            App.kycManager.updateKyc(to.isFiat) { kyc -> activity.runOnUiThread {
                // amountFrom is empty, so the screen opens with no amount typed.
                navController.navigate(
                    R.id.newExchangeProviderFragment,
                    bundleOf("kycObj" to kyc, "exchangerObj" to offer, "pairsExchangerObj" to PairsExchangerObj(item(btc), to), "amountFrom" to "")
                )
            } }
        }
        // The offer's name "Desk <id>" marks the screen as shown.
        waitForText("Desk ${offer.id}")
        // Once the offer and the pair arrive, the screen recounts its empty amount; an amount typed
        // before that recount's fee is in would be overwritten by it.
        compose.waitUntil(15_000) {
            // Idling the main looper on each poll runs the work posted to it, which Robolectric
            // otherwise leaves queued.
            shadowOf(Looper.getMainLooper()).idle()
            var settled = false
            scenario.onActivity { activity ->
                settled = viewModel(activity).run { pairsExchangerObj.value != null && isRefreshing.value == false && feeToNetwork.value.signum() != 0 }
            }
            settled
        }
    }

    /**
     * The primary navigation fragment is the current screen; the cast fails if another destination
     * is showing.
     */
    private fun viewModel(activity: MainActivity) =
        (navHost(activity).childFragmentManager.primaryNavigationFragment as NewExchangeProviderFragment).viewModel

    /** Signs [words] in and opens offer [id] (BTC for ETH) with [funds] BTC in the wallet. */
    private fun openEthOffer(words: String, id: Long, funds: String, test: (ActivityScenario<MainActivity>, Wallet) -> Unit) {
        addAccount(words = words)
        val btc = enableWallet(BlockchainType.Bitcoin)
        val eth = enableWallet(BlockchainType.Ethereum)
        // user is the account's sha3_256Key with an empty passphrase, the value dexUsers stores
        // for each of this user's sessions.
        val user = AccountType.Mnemonic(words.split(" "), "").sha3_256Key()
        val signIns = store.dexUsers.values.count { it == user }
        // The exchanger key comes from id − 7000, so 7001 gives s7b-exchanger-1, the key the tests
        // later read orders by.
        val offer = publishOffer(id, "s7b-exchanger-${id - 7000}")
        launchMain().use { scenario ->
            openOffer(scenario, user, signIns, btc, offer, funds) { compose.receiveAddress(eth); item(eth) }
            test(scenario, eth)
        }
    }

    private fun waitForText(text: String, substring: Boolean = false) {
        compose.waitUntil(15_000) { compose.onAllNodesWithText(text, substring, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    }

    /**
     * The first text field is the from amount; replacing it clears the old value.
     */
    private fun enterAmount(amount: String) {
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement(amount)
    }

    @Test
    fun anOrderForAnOfferReachesTheExchangerAndOpensTheChat() {
        openEthOffer(KNOWN_WORDS, 7001, "0.1") { scenario, eth ->
            enterAmount("0.02")
            // 0.4 ETH gross; the payout's network fee (21000 gas at 20 gwei) and the provider's fee come off it.
            waitForText("0.00142 ETH")
            // 0.4 − 0.00142 = 0.39858, matched as a substring because the line carries more text.
            waitForText("0.39858", substring = true)
            compose.waitUntil(15_000) {
                runCatching { compose.onNodeWithText("Next").assertIsEnabled() }.isSuccess
            }
            compose.onNodeWithText("Next").performClick()

            // Orders are filed under the exchanger key that publishOffer stored.
            compose.waitUntil(15_000) { store.exchangerOrders["s7b-exchanger-1"]?.isNotEmpty() == true }
            val order = store.exchangerOrders["s7b-exchanger-1"]!!.single()
            // A new order waits for the exchanger to verify it.
            assertEquals("WAIT_EXCHANGER_VERIFY", order.get("status").asString)
            // stripTrailingZeros makes the comparison ignore scale, which BigDecimal.equals would
            // otherwise check.
            assertEquals(BigDecimal("0.02"), order.get("amount1").asBigDecimal.stripTrailingZeros())
            assertEquals(BigDecimal("0.39858"), order.get("amount2").asBigDecimal.stripTrailingZeros())
            assertEquals(compose.receiveAddress(eth), order.get("clientWalletAddress").asString)
            // Navigation to the chat is posted to the main looper, so each poll idles the looper
            // before reading the destination.
            compose.waitUntil(10_000) {
                shadowOf(Looper.getMainLooper()).idle()
                var destination: Int? = null
                scenario.onActivity { destination = navHost(it).navController.currentDestination?.id }
                destination == R.id.chatFragment
            }
            scenario.onActivity {
                // The chat's arguments must name this order, open it as the client instead of the
                // exchanger, and ask to pop back to the main screen.
                val args = navHost(it).navController.currentBackStackEntry!!.arguments!!
                assertEquals(order.get("id").asString, args.getString("ORDER_ID"))
                assertEquals(false, args.getBoolean("IS_EXCHANGER"))
                assertEquals(true, args.getBoolean("POP_TO_MAIN"))
            }
        }
    }

    @Test
    fun theAmountsDollarValueIsShownToTheCent() {
        val words = "afford alter spike radar gate glance object seek swamp infant panel yellow"
        openEthOffer(words, 7005, "0.1") { _, _ ->
            // 0.0123 BTC at 60000 USD a BTC.
            enterAmount("0.0123")
            // 0.0123 × 60000 = 738 USD, matched as the whole text "$ 738".
            waitForText("$ 738")
        }
    }

    @Test
    fun amountsOverTheBalanceOrTheOfferLimitAreRefused() {
        val words = "ozone drill grab fiber curtain grace pudding thank cruise elder eight picnic"
        // Only 0.03 BTC is funded, so 0.04 is over the balance.
        openEthOffer(words, 7002, "0.03") { scenario, _ ->
            // 0.04 BTC is within the offer (0.8 ETH) but more than the wallet holds.
            enterAmount("0.04")
            waitForText("Insufficient balance of BTC")
            // With an insufficient balance, Next is not shown at all rather than shown disabled.
            compose.onNodeWithText("Next").assertDoesNotExist()
            // 0.06 BTC would pay out 1.2 ETH, over the offer's 1 ETH an order.
            // The HUD that says so shows only when the flag was clear before, which a recount in
            // between may have changed; the flag and the order's refusal are what count.
            enterAmount("0.06")
            // Refused means toError is set and isValidOrder is false; the looper is idled before
            // each check.
            compose.waitUntil(15_000) {
                shadowOf(Looper.getMainLooper()).idle()
                var refused = false
                scenario.onActivity {
                    val viewModel = viewModel(it)
                    refused = viewModel.toError.value && !viewModel.isValidOrder.value
                }
                refused
            }
            // No order reached exchanger 2, whose key comes from id 7002.
            assertEquals(null, store.exchangerOrders["s7b-exchanger-2"]?.firstOrNull())
        }
    }

    @Test
    fun anOrderForFiatNeedsOneOfTheUsersPaymentMethods() {
        val words = "zoo zoo zoo zoo zoo zoo zoo zoo zoo zoo zoo wrong"
        addAccount(words = words)
        val btc = enableWallet(BlockchainType.Bitcoin)
        val user = AccountType.Mnemonic(words.split(" "), "").sha3_256Key()
        val signIns = store.dexUsers.values.count { it == user }
        // Seeds one saved card for the user; its data field is a JSON string nested inside the
        // JSON, holding the card number.
        store.paymentMethods[user] = java.util.Collections.synchronizedList(mutableListOf(Json.obj(
            """{"userPaymentMethodId":31,"currency":{"id":1,"iso":"USD","name":"US dollar"},
            "data":"{\"CARD_NUMBER\":\"4111111111111111\"}","paymentMethod":{"paymentMethodId":4,"name":"Visa card"}}"""
        )))
        // A fiat offer: BTC for USD at 60000, USD priced at 1 USDT, up to 5000 per order, with a
        // fee of 2.
        val offer = publishOffer(
            7003, "s7b-exchanger-3", """{"ticker":"USD","networkName":"fiat","networkType":"FIAT","uuid":"USD"}""",
            price = "60000", toUsdt = "1", maximum = "5000", fee = "2"
        )
        launchMain().use { scenario ->
            compose.waitForSignIn(user, signIns)
            verifyKyc(user)
            // The payout side is the USD row from FiatMapper instead of a wallet, so the order is
            // a fiat one.
            openOffer(scenario, user, signIns, btc, offer, "0.1") { FiatMapper.Base().tickerToBVI("USD") }
            enterAmount("0.01")
            // 600 USD less the provider's 2.
            waitForText("598", substring = true)
            // Next stays disabled while no payment method is chosen.
            compose.onNodeWithText("Next").assertIsNotEnabled()

            compose.onNodeWithText("Add payment method").performClick()
            waitForText("Visa card", substring = true)
            // onFirst is used because the method's name may match more than one node.
            compose.onAllNodesWithText("Visa card", substring = true).onFirst().performClick()
            // Once chosen, the card shows masked down to its last four digits.
            waitForText("**** 1111")
            compose.waitUntil(15_000) { runCatching { compose.onNodeWithText("Next").assertIsEnabled() }.isSuccess }
            compose.onNodeWithText("Next").performClick()

            compose.waitUntil(15_000) { store.exchangerOrders["s7b-exchanger-3"]?.isNotEmpty() == true }
            val order = store.exchangerOrders["s7b-exchanger-3"]!!.single()
            // The order carries the userPaymentMethodId seeded above, 31.
            assertEquals(31, order.get("paymentMethodId").asInt)
            // amount2 is the USD payout net of the fee.
            assertEquals(BigDecimal("598"), order.get("amount2").asBigDecimal.stripTrailingZeros())
        }
    }

    @Test
    fun aRefusedSessionShowsTheConnectionErrorAndReconnectSignsInAgain() {
        val words = "legal winner thank year wave sausage worth useful legal winner thank yellow"
        val user = AccountType.Mnemonic(words.split(" "), "").sha3_256Key()
        openEthOffer(words, 7004, "0.1") { _, _ ->
            // The backend forgets the session: the client's next poll is refused with 401.
            store.dexUsers.entries.removeIf { it.value == user }
            // The refused poll surfaces as the connection error on this screen.
            waitForText("Could not connect to the server")
            compose.onNodeWithText("Reconnect").performClick()
            // Reconnect signs in again, which adds a new session for the same user to the store.
            compose.waitUntil(20_000) { store.dexUsers.values.any { it == user } }
            compose.waitUntil(10_000) { compose.onAllNodesWithText("Could not connect to the server").fetchSemanticsNodes().isEmpty() }
        }
    }

    /** Submits the user's KYC form on the stand-in, as the form page's button does. */
    private fun verifyKyc(user: String) {
        // Takes the last session key stored for this user.
        val apiKey = store.dexUsers.entries.last { it.value == user }.key
        // Asks the server for the user's KYC record, sending the session key as X-API-KEY.
        val request = okhttp3.Request.Builder().url("http://127.0.0.1:18080/api/kyc").header("X-API-KEY", apiKey).build()
        // The response body is parsed as JSON for its verificationId, and use closes the response.
        val verificationId = okhttp3.OkHttpClient().newCall(request).execute().use { Json.obj(it.body!!.string()).get("verificationId").asString }
        // Posting an empty form for that id completes the verification.
        standInPost("kyc/form/$verificationId", "{}")
    }
}
