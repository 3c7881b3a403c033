/*
 * Checks the details screen of P2P exchange history entries that are added straight to the server
 * store while the app runs. signedIn adds an account, runs an optional setup before launch, and
 * waits for the user's sign-in. It then hands the scenario and the user's hash to the test.
 * exchange builds a completed exchanger-side entry whose client address, date and USDT value can
 * be varied, and openHistoryItem reaches an entry through the Transactions tab. The tests cover
 * the AML rows for paid and unpaid users, a fiat payment method with its QR dialog, and a repeat
 * order to the same exchanger. They also check the profit statistics after the date range is
 * narrowed through TransactionsViewModel.
 */
package org.jaltato.wallet.modules.transactionInfo

import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import android.os.Looper
import android.widget.TextView
import org.robolectric.shadows.ShadowDialog
import androidx.lifecycle.ViewModelProvider
import org.robolectric.Shadows.shadowOf
import androidx.navigation.fragment.NavHostFragment
import java.math.BigDecimal
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.models.statistics.StatisticsObj
import org.jaltato.wallet.modules.transactions.TransactionsModule
import org.jaltato.wallet.modules.transactions.TransactionsViewModel
import org.junit.Assert.assertEquals
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.waitForSignIn
import org.jaltato.wallet.fitDialogs
import org.jaltato.wallet.destination
import org.jaltato.wallet.Exchanger
import org.jaltato.wallet.enableWallet
import io.taldano.marketkit.models.BlockchainType
import org.jaltato.wallet.addAccount
import org.jaltato.wallet.KNOWN_WORDS
import org.jaltato.wallet.entities.AccountType
import org.jaltato.wallet.launchMain
import org.jaltato.wallet.modules.main.MainActivity
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import standin.Json
import standin.StandInStore

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h914dp")
class ExchangerTransactionInfoTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    /**
     * Searches the unmerged tree, so text inside merged rows is found; it fails after 15 seconds.
     */
    private fun waitForText(text: String) {
        compose.waitUntil(15_000) { compose.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    }

    /**
     * The result is a JsonObject that tests may change before storing. It goes from ETH to BTC, so
     * its history title is "ETH → BTC". cdt defaults to now and amountInUsdt takes the usdt
     * argument, which the statistics test varies. clientAddress fills both client address fields,
     * and the AML test keys its risk score by it.
     */
    private fun exchange(id: String, clientAddress: String, cdt: Long = System.currentTimeMillis(), usdt: String = "12.5") = Json.obj(
        """{"id":"$id","isExchanger":true,"status":"COMPLETED","cdt":$cdt,
        "amount1":0.5,"amount2":0.01,"exchangerSentAmount":0.01,"priceAdjustment":2,"transactionFee":0.0001,
        "clientSentFromAddress":"$clientAddress","clientWalletAddress":"$clientAddress",
        "exchangerWalletAddress":"bc1qexchanger","clientTransactionHash":"0xclienthash",
        "coinPair":{"price":0.02,"originalPrice":0.0204},
        "statistic":{"amountInCoinFrom":0.01,"amountInCoinTo":0.0002,"amountInUsdt":$usdt,"amountInBTC":0.0002,"amountInETH":0.004},
        "exchangerSettings":{"id":1,"from":{"ticker":"ETH","networkName":"ethereum","networkType":"ETH","uuid":"ethereum"},
        "to":{"ticker":"BTC","networkName":"bitcoin","networkType":"BTC","uuid":"bitcoin"}}}"""
    )

    /**
     * A getter, so each read goes to the server's current store.
     */
    private val store get() = StandIns.server.store

    /**
     * Adds the account of [words] (after [setUp], which may enable its wallets), waits for its
     * sign-in on a fresh launch, and runs [test] with the backend's name for the user.
     */
    private fun signedIn(words: String = KNOWN_WORDS, setUp: () -> Unit = {}, test: (ActivityScenario<MainActivity>, String) -> Unit) {
        addAccount(words = words)
        setUp()
        // The backend knows the user by the hash of its words; the app signs in anew on launch.
        val user = AccountType.Mnemonic(words.split(" "), "").sha3_256Key()
        // Counted before launch, so waitForSignIn can wait for the sign-in this launch makes.
        val signIns = store.dexUsers.values.count { it == user }
        launchMain().use { scenario ->
            compose.waitForSignIn(user, signIns)
            test(scenario, user)
        }
    }

    /** Opens the P2P history item titled [pair] from the Transactions tab. */
    private fun openHistoryItem(pair: String) {
        compose.onNodeWithText("Transactions").performClick()
        // onFirst because the text P2P may appear on more than one node.
        compose.onAllNodesWithText("P2P").onFirst().performClick()
        waitForText(pair)
        compose.onNodeWithText(pair, useUnmergedTree = true).performClick()
    }

    @Test
    fun exchangerHistoryItemOpensItsDetailsAndScreensTheClientAddress() = signedIn { _, user ->
        val clientAddress = "0x00000000000000000000000000000000000c11e7"
        // The risk 0.37 is expected on screen as 37%.
        store.amlAddressRisk[clientAddress] = BigDecimal("0.37")
        store.exchangeHistory += StandInStore.HistoryEntry(user, exchange("exchange-aml-1", clientAddress))
        // Being in paidUsers is what sets this apart from
        // anAmlCheckOfAnUnpaidUserOffersThePayment, where the same kind of click brings up the
        // subscription prompt.
        store.paidUsers += user

        openHistoryItem("ETH → BTC")
        // Neither AML check has run yet: each row offers its check.
        waitForText("Aml address verification")
        compose.onNodeWithText("Aml address verification", useUnmergedTree = true).performClick()
        // Label and value are matched as one string with no space between them.
        waitForText("Risk score37%")
    }

    @Test
    fun theFiatSidesPaymentMethodShowsItsCardNumberAndOpensItsQrCode() = signedIn { scenario, user ->
        // The client paid US dollars to the exchanger's card; its data is keyed by the fields' content types.
        store.exchangeHistory += StandInStore.HistoryEntry(user, exchange("exchange-fiat-1", "0x00000000000000000000000000000000000c11e8").apply {
            // Swapping the from side to the fiat USD setting changes the history title to "USD →
            // BTC".
            getAsJsonObject("exchangerSettings").add("from", Json.obj("""{"ticker":"USD","networkName":"fiat","networkType":"FIAT","uuid":"usd"}"""))
            // data is a JSON string nested inside JSON, keyed by each field's contentType; the
            // field list gives the labels, so the CARD_NUMBER value is shown under "Card number".
            add("exchangerPaymentMethod", Json.obj(
                """{"data":"{\"CARD_NUMBER\":\"4111111111111111\",\"IMAGE_QR\":\"0a1b2c3d4e5f60718293a4b5c6d7e8f9\"}",
                "paymentMethod":{"paymentMethodId":1,"name":"Visa card","fields":[
                {"id":7,"name":"card","label":"Card number","contentType":"CARD_NUMBER"},{"id":8,"name":"qr","label":"QR code","contentType":"IMAGE_QR"}]}}"""
            ))
        })

        openHistoryItem("USD → BTC")
        waitForText("Visa card")
        compose.onNodeWithText("Visa card", useUnmergedTree = true).performClick()
        compose.fitDialogs()
        waitForText("Card number")
        waitForText("4111111111111111")
        // The image-type field opens the QR detail dialog as a navigation destination.
        compose.onNodeWithText("Type image", useUnmergedTree = true).performClick()
        compose.waitUntil(10_000) { scenario.destination() == R.id.qrDetailDialogFragment }
    }

    @Test
    fun aClientOrderOpensANewOrderWithTheSameExchanger() {
        // A second user signs in and publishes an offer; its id and the exchanger's user number
        // are placed in the entry so it points at that live offer.
        val exchanger = Exchanger("Steady Dealer")
        exchanger.signIn()
        val offerId = exchanger.publish("1450")
        val words = "letter advice cage absurd amount doctor acoustic avoid letter advice cage above"
        // setUp runs after the account is added and before launch, so the ETH and Tron wallets
        // exist when the app starts.
        signedIn(words, { enableWallet(BlockchainType.Ethereum); enableWallet(BlockchainType.Tron) }) { scenario, user ->
            store.exchangeHistory.removeAll { it.user == user }
            store.exchangeHistory += StandInStore.HistoryEntry(user, Json.obj(
                """{"id":"exchange-again-1","isExchanger":false,"status":"COMPLETED","cdt":${System.currentTimeMillis()},
                "amount1":0.1,"amount2":145,"clientWalletAddress":"TJRabPrwbZy45sbavfcjinPJC18kjpRTv8",
                "clientTransactionHash":"0xclientpaid",
                "exchangerSettings":{"id":$offerId,"userId":${store.userNumber(exchanger.user)},
                "from":{"ticker":"ETH","networkName":"ethereum","uuid":"ethereum"},
                "to":{"ticker":"TRX","networkName":"tron","uuid":"tron"}}}"""
            ))

            openHistoryItem("ETH → TRX")
            waitForText("Exchange again with this exchanger")
            compose.onNodeWithText("Exchange again with this exchanger", useUnmergedTree = true).performClick()
            compose.waitUntil(15_000) { scenario.destination() == R.id.newExchangeProviderFragment }
        }
    }

    @Test
    fun anAmlCheckOfAnUnpaidUserOffersThePayment() = signedIn("scheme spot photo card baby mountain device kick cradle pact join borrow") { _, user ->
        store.exchangeHistory += StandInStore.HistoryEntry(user, exchange("exchange-aml-2", "0x00000000000000000000000000000000000c11e8"))

        openHistoryItem("ETH → BTC")
        waitForText("Aml transaction verification")
        compose.onNodeWithText("Aml transaction verification", useUnmergedTree = true).performClick()
        // Each poll idles the main looper so that the pending dialog is shown before it is looked
        // up.
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle().let { ShadowDialog.getLatestDialog()?.isShowing == true } }
        assertEquals(
            "To use this feature you need to buy a subscription",
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString()
        )
    }

    @Test
    fun theDateRangeNarrowsTheProfitStatistics() = signedIn { scenario, user ->
        val now = System.currentTimeMillis()
        // 10 × 24 × 3600 = 864000 is an Int, and multiplying by 1000L gives 864000000 ms as a
        // Long.
        val tenDaysAgo = now - 10 * 24 * 3600 * 1000L
        store.exchangeHistory.removeAll { it.user == user }
        store.exchangeHistory += StandInStore.HistoryEntry(user, exchange("exchange-old", "0xold", tenDaysAgo, "7.5"))
        store.exchangeHistory += StandInStore.HistoryEntry(user, exchange("exchange-new", "0xnew", now, "12.5"))

        lateinit var viewModel: TransactionsViewModel
        // The view model is taken from the mainFragment back stack entry, so an instance already
        // stored there is returned rather than a fresh one.
        scenario.onActivity {
            val host = it.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment
            viewModel = ViewModelProvider(host.navController.getBackStackEntry(R.id.mainFragment), TransactionsModule.Factory())[TransactionsViewModel::class.java]
        }
        // With no bounds, both entries count, and the wait expects 2.
        viewModel.setPeriod(null, null)
        // The answer is applied on the main thread.
        fun count(): Int? = shadowOf(Looper.getMainLooper()).idle().let { viewModel.getStatisticsHistory().value.transactionCount }
        compose.waitUntil(10_000) { count() == 2 }
        // The last 24 hours keep the entry from now and drop the one from ten days ago, so the
        // count becomes 1.
        viewModel.setPeriod(now - 24 * 3600 * 1000L, now)
        compose.waitUntil(10_000) { count() == 1 }
        // Only the recent exchange's profit is left in the total.
        val expected = StatisticsObj().apply { setTotalInUSDT(BigDecimal("12.5")) }.getTotalInUSDT()
        assertEquals(expected, viewModel.getStatisticsHistory().value.getTotalInUSDT())
    }
}
