/*
 * The tests put an exchanger online with one ad through onlineWithAd, which signs in, funds 1 ETH,
 * stores the ad both in the server's store and in DexSettingsPairStorage, and turns the online
 * switch on. They then feed orders through the store: handOver appends them under this device's
 * API key, and open and finished poll the live order lists and the exchange history until the app
 * has moved them on. The app changes these collections from other threads, so writes go into
 * synchronized lists and reads copy or search under the collection's lock.
 */
package org.jaltato.wallet.jaltato.exchanger

import android.os.Looper
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.taldano.marketkit.models.BlockchainType
import java.math.BigDecimal
import java.util.Collections
import org.jaltato.wallet.R
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.waitForSignIn
import org.jaltato.wallet.addAccount
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.storage.DexSettingsPairStorage
import org.jaltato.wallet.destination
import org.jaltato.wallet.enableWallet
import org.jaltato.wallet.entities.AccountType
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.models.exchanger.ExchangerSettingObj
import org.jaltato.wallet.launchMain
import org.jaltato.wallet.modules.main.MainActivity
import org.jaltato.wallet.modules.main.MainModule
import org.jaltato.wallet.receiveAddress
import org.jaltato.wallet.standInPost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.Json
import standin.StandInStore

/**
 * The exchanger's side of the orders its socket brings: the autopilot answers the reserve and pays
 * crypto out from the wallet, refuses a payload that is not the server's, turns off an ad whose
 * price left its slippage; and the active orders screen confirms a fiat payout.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h914dp")
class ExchangerOrdersTest {
    /**
     * No activity is launched by this rule; onlineWithAd starts MainActivity through launchMain.
     */
    private val compose = createEmptyComposeRule()

    /**
     * StandIns is the outer rule and so brackets the compose rule.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    /** A BIP39 mnemonic of this class's own (entropy 0xa5 × 16). */
    private val words = "pizza coffee harvest ensure fog spot notable regret pizza coffee harvest enjoy"
    /**
     * The user key is derived once per test instance from words and is matched against the store's
     * per-user maps.
     */
    private val user = AccountType.Mnemonic(words.split(" "), "").sha3_256Key()
    private val store get() = StandIns.server.store

    /**
     * The from and to fragments of ads and orders; only usd carries a networkType, FIAT.
     */
    private val eth = """{"ticker":"ETH","networkName":"ethereum","uuid":"ethereum"}"""
    private val trx = """{"ticker":"TRX","networkName":"tron","uuid":"tron"}"""
    private val usd = """{"ticker":"USD","networkName":"fiat","networkType":"FIAT","uuid":"usd"}"""

    /**
     * This wait gives 20 s, longer than ExchangerModeTest's 15 s.
     */
    private fun waitForText(text: String) {
        compose.waitUntil(20_000) { compose.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    }

    /**
     * The !! throws when no API key is stored, so this is only called once onlineWithAd has signed
     * in.
     */
    private fun apiKey() = App.dexApiKeyManager.loadDexApiKey()!!

    /**
     * Signs in, funds the ETH wallet with 1 ETH, keeps an ad [id] from [from] to [to] at [price]
     * (5 % slippage) on the stand-in and as this device confirmed it, and goes online in
     * exchanger mode from My ads.
     */
    private fun onlineWithAd(id: Int, from: String, to: String, price: String): ActivityScenario<MainActivity> {
        // The device of an earlier test, online on the same account, is gone.
        store.exchangerOnline.remove(user)
        // addAccount and enableWallet come before launchMain, so the app starts with the account
        // and its ETH wallet.
        addAccount(words = words)
        val wallet = enableWallet(BlockchainType.Ethereum)
        val signIns = store.dexUsers.values.count { it == user }
        val scenario = launchMain()
        compose.waitForSignIn(user, signIns)
        val address = compose.receiveAddress(wallet)
        // The 1 ETH is funded to the wallet's receive address as read from the screen.
        standInPost("ledger/ethereum/fund", """{"address":"$address","amount":"1"}""")
        compose.waitUntil(10_000) {
            // Each poll refreshes the adapter and passes once at least 1 ETH is available, so the
            // order tests start with funds to pay out.
            App.adapterManager.getAdapterForWallet(wallet)!!.refresh()
            App.adapterManager.getBalanceAdapterForToken(wallet.token)!!.balanceData.available >= BigDecimal.ONE
        }
        val setting = Json.obj(
            """{"id":$id,"active":true,"price":$price,"slippage":5,"transactionFee":0,"walletAddress":"$address",
            "minimumExchangeAmountCoin1":0.001,"maximumExchangeAmountCoin1":1000,
            "coinPair":{"price":$price,"originalPrice":$price,"priceCoin2InUsdt":3000,"currencyAggregator":"FIXED_PRICE"},
            "from":$from,"to":$to}"""
        )
        // The ad is stored under this user and this device's API key.
        store.exchangerSettings[id] = StandInStore.ExchangerSetting(user, apiKey(), setting)
        // The local copy is what makes the app treat the ad as confirmed by this device, so it is
        // not switched off the way an unknown ad is in ExchangerModeTest.
        DexSettingsPairStorage(App.appDatabase).save(Gson().fromJson(setting, ExchangerSettingObj::class.java))

        compose.onNodeWithText("Exchange").performClick()
        waitForText("My ads")
        compose.onNodeWithText("My ads").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Exchanger").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Exchanger").performClick()
        compose.waitUntil(10_000) { scenario.destination() == R.id.mainDexFragment }
        compose.waitUntil(10_000) { compose.onAllNodes(isToggleable()).fetchSemanticsNodes().isNotEmpty() }
        // Switch 0 is the online switch; the wait below ends once store.exchangerReserves holds an
        // entry under this device's API key.
        compose.onAllNodes(isToggleable())[0].performClick()
        compose.waitUntil(20_000) { store.exchangerReserves.containsKey(apiKey()) }
        return scenario
    }

    /** An order of a client on ad [ad], handed to this exchanger's socket. */
    private fun order(id: String, ad: Int, status: String, from: String, to: String, amount1: String, amount2: String, price: String, extra: String = "") =
        Json.obj(
            """{"id":"$id","status":"$status","cdt":${System.currentTimeMillis()},"amount1":$amount1,"amount2":$amount2,
            "exchangerSettingId":$ad,"transactionFee":0,"clientWalletAddress":"0x00000000000000000000000000000000000c1a01",
            "from":$from,"to":$to,"coinPair":{"price":$price,"originalPrice":$price,"priceCoin2InUsdt":3000},
            "isConfirmed":false$extra}"""
        )

    private fun handOver(order: JsonObject) {
        // getOrPut creates a synchronized list per API key on first use, so the app side can read
        // the list while the test appends to it.
        store.exchangerOrders.getOrPut(apiKey()) { Collections.synchronizedList(mutableListOf()) } += order
    }

    /**
     * Each list is copied under its own lock, and only the live orders are searched.
     */
    private fun open(id: String): JsonObject? =
        store.exchangerOrders.values.flatMap { synchronized(it) { it.toList() } }.firstOrNull { it.get("id").asString == id }

    /**
     * Searches only the history, and only this user's entries, under the lock of exchangeHistory.
     */
    private fun finished(id: String): JsonObject? =
        synchronized(store.exchangeHistory) { store.exchangeHistory.firstOrNull { it.user == user && it.exchange.get("id").asString == id }?.exchange }

    @Test
    fun aSocketOrderIsReservedPaidOutFromTheWalletAndListedInTheHistory() {
        // The ad's price is 0.0003 ETH per TRX, so the order's 100 TRX comes to 100 × 0.0003 =
        // 0.03 ETH.
        onlineWithAd(7301, trx, eth, "0.0003").use {
            handOver(order("socket-pay-1", 7301, "WAIT_EXCHANGER_VERIFY", trx, eth, "100", "0.03", "0.0003"))

            // The reserve is answered with 100 × 0.0003 less the network fee.
            compose.waitUntil(30_000) { open("socket-pay-1")?.get("status")?.asString == "NEW" }
            // A confirmed amount strictly between 0 and 0.03 shows the fee was taken off the 0.03.
            val confirmed = open("socket-pay-1")!!.get("exchangerConfirmedAmount").asBigDecimal
            assertTrue(confirmed > BigDecimal.ZERO && confirmed < BigDecimal("0.03"))

            // The client paid: the payout follows on the next socket message.
            open("socket-pay-1")!!.apply {
                // The live order in the store is changed in place; the app sees it on the socket's
                // next message.
                addProperty("status", "WAIT_EXCHANGER_TRANSFER")
                addProperty("clientTransactionHash", "0xclientpaidtrx")
            }
            compose.waitUntil(60_000) { finished("socket-pay-1")?.get("status")?.asString == "COMPLETED" }
            val client = "0x00000000000000000000000000000000000c1a01"
            // compareTo ignores scale, so the client's ETH balance must equal the confirmed amount
            // in value.
            assertEquals(0, confirmed.compareTo(store.balance("ethereum", client)))
            val hash = finished("socket-pay-1")!!.get("exchangerTransactionHash").asString
            // The hash is looked up first without 0x and in lower case, then as given.
            val tx = store.transactionByHash(hash.removePrefix("0x").lowercase()) ?: store.transactionByHash(hash)!!
            assertEquals(client, tx.to)

            compose.onAllNodesWithText("History")[0].performClick()
            // The history shows the order's 100 TRX, rounded, with a plus sign.
            waitForText("+" + NumberWrapper(BigDecimal("100")).displayRound())
        }
    }

    @Test
    fun aSocketPayloadNotSignedByTheServerIsRefusedAndTheAppSignsInAgain() {
        onlineWithAd(7302, trx, eth, "0.0003").use {
            val seen = Collections.synchronizedSet(mutableSetOf<String>())
            // Every order id the socket delivers to the app is recorded, so the test can show that
            // the tampered order never got through.
            val watch = MainModule.jaltaToService.socketResultObjObservable.subscribe { list -> list.forEach { o -> o.id?.let { seen += it } } }
            val signIns = store.dexUsers.values.count { it == user }
            // The order is set as a tampered socket payload for this API key instead of being
            // handed over.
            store.tamperedSockets[apiKey()] = order("slipped-1", 7302, "WAIT_EXCHANGER_VERIFY", trx, eth, "100", "0.03", "0.0003")

            // A new sign-in record shows the app signed in again after refusing the payload.
            compose.waitUntil(30_000) { store.dexUsers.values.count { it == user } > signIns }
            watch.dispose()
            assertFalse(seen.contains("slipped-1"))
        }
    }

    @Test
    fun anOrderBeyondTheAdsSlippageIsDeclinedAndTheAdTurnedOff() {
        onlineWithAd(7303, trx, eth, "0.0003").use {
            // The market moved 20 % away from the ad's price.
            handOver(order("socket-slip-1", 7303, "WAIT_EXCHANGER_VERIFY", trx, eth, "100", "0.036", "0.00036"))

            // The order is cancelled, the ad is off both in the store and locally, and the client
            // got no ETH.
            compose.waitUntil(30_000) { finished("socket-slip-1")?.get("status")?.asString == "CANCELED" }
            compose.waitUntil(10_000) { !store.exchangerSettings.getValue(7303).setting.get("active").asBoolean }
            compose.waitUntil(10_000) { DexSettingsPairStorage(App.appDatabase).load(7303)?.active == false }
            assertEquals(0, BigDecimal.ZERO.compareTo(store.balance("ethereum", "0x00000000000000000000000000000000000c1a01")))
        }
    }

    @Test
    fun theActiveOrdersScreenConfirmsAFiatPayout() {
        onlineWithAd(7304, eth, usd, "3000").use { scenario ->
            val session = App.dexApiKeyManager.sessionPublicKey()
            handOver(order("fiat-pay-1", 7304, "WAIT_EXCHANGER_TRANSFER", eth, usd, "0.01", "30", "3000",
                ""","exchangerConfirmedAmount":30,"sessionId":"$session""""))

            // The dashboard's red badge counts the live orders and opens them.
            waitForText("1")
            // The first node with the text 1 is the badge; tapping it opens the fiat confirm
            // screen.
            compose.onAllNodesWithText("1", useUnmergedTree = true)[0].performClick()
            compose.waitUntil(10_000) { scenario.destination() == R.id.dexFiatConfirmFragment }
            val transferred = "I have transferred ${NumberWrapper(BigDecimal("30")).displayRound()} USD"
            waitForText(transferred)
            compose.onNodeWithText(transferred, useUnmergedTree = true).performClick()

            // Confirming moves the order to EXCHANGER_TRANSACTION_VERIFY with 30 as the sent
            // amount.
            compose.waitUntil(15_000) { open("fiat-pay-1")?.get("status")?.asString == "EXCHANGER_TRANSACTION_VERIFY" }
            assertEquals(0, BigDecimal("30").compareTo(open("fiat-pay-1")!!.get("exchangerSentAmount").asBigDecimal))
        }
    }

    @Test
    fun aFiatAdsOrdersRowListsTheOrdersOfThatAdOnly() {
        onlineWithAd(7305, eth, usd, "3000").use { scenario ->
            handOver(order("ad-orders-1", 7305, "WAIT_EXCHANGER_TRANSFER", eth, usd, "0.011", "33", "3000", ""","exchangerConfirmedAmount":33"""))
            handOver(order("ad-orders-2", 7305, "WAIT_EXCHANGER_TRANSFER", eth, usd, "0.012", "36", "3000", ""","exchangerConfirmedAmount":36"""))
            // This order belongs to another ad, 7399. The header counts it among the 3 live
            // orders, but the Orders row of ad 7305 must not list it.
            handOver(order("ad-orders-3", 7399, "WAIT_EXCHANGER_TRANSFER", eth, usd, "0.013", "39", "3000", ""","exchangerConfirmedAmount":39"""))
            // The header's red dot counts the three live orders once the socket has brought them.
            compose.waitUntil(30_000) {
                // The main looper is idled on each poll so the socket's orders reach the header.
                shadowOf(Looper.getMainLooper()).idle()
                compose.onAllNodesWithText("3", useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
            }

            compose.onNodeWithText("Orders").performClick()
            compose.waitUntil(10_000) { scenario.destination() == R.id.dexAllOrdersFragment }
            // Each row offers the transfer of its order's amount.
            fun transfer(amount: String) = "I have transferred ${NumberWrapper(BigDecimal(amount)).displayRound()} USD"
            waitForText(transfer("33"))
            waitForText(transfer("36"))
            compose.onAllNodesWithText(transfer("39"), useUnmergedTree = true).assertCountEquals(0)
        }
    }
}
