package org.jaltato.wallet

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManagerGlobal
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import io.taldano.marketkit.models.BlockchainType
import io.taldano.marketkit.models.TokenType
import java.util.Collections
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.managers.WalletManager
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.jaltato.exchange.p2p.provider.NewExchangeProviderFragment
import org.jaltato.wallet.jaltato.exchanger.addpairs.PairFragment
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.jaltato.wallet.core.storage.AccountRecord
import org.jaltato.wallet.core.storage.AccountsStorage
import org.jaltato.wallet.core.storage.ActiveAccount
import org.jaltato.wallet.modules.main.MainActivity
import standin.OrderChatRoutes

/** The words of a known BIP39 test vector (all "abandon" + "about"). */
val KNOWN_WORDS = (List(11) { "abandon" } + "about").joinToString(" ")

/** Stores a mnemonic account and makes it active, as the app's account storage keeps them. */
fun addAccount(id: String = "account-1", words: String = KNOWN_WORDS): String {
    val dao = App.appDatabase.accountsDao()
    dao.insert(AccountRecord(id, "Wallet 1", AccountsStorage.MNEMONIC, "Created", true, false, words, "", null, 0, false))
    dao.insert(ActiveAccount(0, id))
    return id
}

/** Posts [body] as JSON to the stand-in server's [path] (a ledger funding, a price) and expects 200. */
fun standInPost(path: String, body: String) {
    val request = Request.Builder().url("http://127.0.0.1:18080/$path")
        .post(body.toRequestBody("application/json".toMediaType())).build()
    OkHttpClient().newCall(request).execute().use { assertEquals(200, it.code) }
}

/** Enables the chain's own coin in the active account, as the app does after creating it. */
fun enableWallet(type: BlockchainType): Wallet {
    val token = App.coinManager.tokens.first { it.blockchainType == type && it.type == TokenType.Native }
    val wallet = Wallet(token, App.accountManager.activeAccount!!)
    (App.walletManager as WalletManager).save(listOf(wallet))
    return wallet
}

/** The wallet's address, once the adapter manager has made its adapter. */
fun ComposeTestRule.receiveAddress(wallet: Wallet): String {
    waitUntil(10_000) { App.adapterManager.getReceiveAdapterForWallet(wallet) != null }
    return App.adapterManager.getReceiveAdapterForWallet(wallet)!!.receiveAddress
}

/** Launches MainActivity as a notification would, with [extras] on the intent. */
fun launchMain(extras: Bundle? = null): ActivityScenario<MainActivity> {
    val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
    extras?.let { intent.putExtras(it) }
    return ActivityScenario.launch(intent)
}

/** The id of the screen the main nav host shows. */
fun ActivityScenario<MainActivity>.destination(): Int? {
    var id: Int? = null
    onActivity {
        val host = it.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment
        id = host.navController.currentDestination?.id
    }
    return id
}

/** Taps the first row showing [code] (and [label]); the token picker's list is scrolled to it first. */
fun ComposeTestRule.pick(code: String, label: String? = null) {
    val matcher = if (label == null) hasText(code) else hasText(code) and hasText(label)
    if (label != null) {
        waitUntil(10_000) { onAllNodes(hasScrollAction()).fetchSemanticsNodes().isNotEmpty() }
        onNode(hasScrollAction()).performScrollToNode(matcher)
    }
    waitUntil(10_000) { onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }
    onAllNodes(matcher)[0].performClick()
    waitForIdle()
}

/**
 * Waits until the app has signed in to the backend as [user] once more than the [signIns] before
 * it, and keeps the key that the backend gave it (the backend records a sign-in before the app
 * has stored its key).
 */
fun ComposeTestRule.waitForSignIn(user: String, signIns: Int) = waitUntil(20_000) {
    val users = StandIns.server.store.dexUsers
    users.values.count { it == user } > signIns && App.dexApiKeyManager.loadDexApiKey()?.let { users[it] } == user
}

/** Hands [order] to the socket of exchanger [apiKey] (a desk of the test, or this device's own key). */
fun handOver(apiKey: String, order: JsonObject) {
    val store = StandIns.server.store
    if (!store.dexUsers.containsKey(apiKey)) store.dexUsers[apiKey] = "user-$apiKey"
    store.exchangerOrders.getOrPut(apiKey) { Collections.synchronizedList(mutableListOf()) } += order
}

/**
 * Signs in as [user] (account [accountId]), lets [place] store the order (it gets this device's
 * API key), and opens the order's chat from its notification as the user does; gives the other
 * side's view of the chat.
 */
fun ComposeTestRule.openChat(
    id: String, isExchanger: Boolean, user: String, accountId: String,
    place: (String) -> Unit, test: (ActivityScenario<MainActivity>, OrderChatRoutes.Chat) -> Unit,
) {
    val store = StandIns.server.store
    val signIns = store.dexUsers.values.count { it == user }
    launchMain(bundleOf("NOTIFICATION_REQUEST_CODE" to "d1", "FROM_TOPICS" to accountId, "ORDER_ID" to id, "IS_EXCHANGER" to isExchanger)).use { scenario ->
        waitForSignIn(user, signIns)
        place(App.dexApiKeyManager.loadDexApiKey()!!)
        // The notification opens the chat 1.5 s after the main screen (the compose clock's time).
        waitUntil(15_000) { onAllNodes(hasText("Message")).fetchSemanticsNodes().isNotEmpty() && scenario.destination() == R.id.chatFragment }
        waitUntil(15_000) { store.orderChats[id] != null }
        test(scenario, store.orderChats.getValue(id))
    }
}

/**
 * Gives every dialog window the screen's size. Robolectric lays a wrap-content dialog window out
 * 10 px wide, where a text field's layout never settles and Compose never goes idle.
 */
fun ComposeTestRule.fitDialogs() {
    val global = WindowManagerGlobal.getInstance()
    @Suppress("UNCHECKED_CAST")
    val views = WindowManagerGlobal::class.java.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
    fun unfitted() = views.toList().mapNotNull { view ->
        runCatching { view.javaClass.getDeclaredField("mWindow").apply { isAccessible = true }.get(view) as Window }.getOrNull()
    }.filter { it.attributes.width == ViewGroup.LayoutParams.WRAP_CONTENT }
    // A Compose dialog is made and shown in the next frames; a dialog fragment's already is.
    repeat(10) { if (unfitted().isEmpty()) { mainClock.advanceTimeByFrame(); shadowOf(Looper.getMainLooper()).idle() } }
    unfitted().forEach { it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) }
    shadowOf(Looper.getMainLooper()).idle()
}

/** The fragment the main nav host shows. */
private fun ActivityScenario<MainActivity>.shown(): androidx.fragment.app.Fragment? {
    var fragment: androidx.fragment.app.Fragment? = null
    onActivity {
        val host = it.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment
        fragment = host.childFragmentManager.primaryNavigationFragment
    }
    return fragment
}

/**
 * Opens the Exchange tab and picks the P2P pair [from] → [to] on its pair card: the second half
 * opens the token picker, scrolled to [to]; the first the user's own coins.
 */
fun ComposeTestRule.pickPair(scenario: ActivityScenario<MainActivity>, from: String, to: String) {
    onNodeWithText("Exchange").performClick()
    waitUntil(15_000) { onAllNodesWithText("P2P").fetchSemanticsNodes().isNotEmpty() }
    // The pair card's two token halves are the first untitled taps on the tab.
    fun pairHalves() = onAllNodes(hasClickAction().and(SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)))
    pairHalves()[1].performClick()
    waitUntil(10_000) { scenario.destination() == R.id.selectTokenFragment }
    onNode(hasScrollAction()).performScrollToNode(hasText(to))
    onAllNodesWithText(to).onFirst().performClick()
    waitUntil(10_000) { scenario.destination() == R.id.mainFragment }
    pairHalves()[0].performClick()
    waitUntil(10_000) { scenario.destination() == R.id.newSelectP2PTokenFragment }
    waitUntil(10_000) { onAllNodesWithText(from).fetchSemanticsNodes().isNotEmpty() }
    onAllNodesWithText(from).onFirst().performClick()
    waitUntil(10_000) { scenario.destination() == R.id.mainFragment }
}

/**
 * Taps the Exchange tab's offer showing [offer] and orders [amount] on its order screen with Next;
 * waits for the order's chat, which the app opens on the backend's answer.
 */
fun ComposeTestRule.orderOn(scenario: ActivityScenario<MainActivity>, offer: String, amount: String) {
    waitUntil(15_000) { onAllNodesWithText(offer, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    onNodeWithText(offer, useUnmergedTree = true).performClick()
    waitUntil(15_000) { scenario.destination() == R.id.newExchangeProviderFragment }
    // Once the offer and the pair arrive, the screen recounts its empty amount; an amount typed
    // before that recount's fee is in would be overwritten by it.
    waitUntil(15_000) {
        shadowOf(Looper.getMainLooper()).idle()
        (scenario.shown() as? NewExchangeProviderFragment)?.viewModel?.run {
            pairsExchangerObj.value != null && isRefreshing.value == false && feeToNetwork.value.signum() != 0
        } == true
    }
    onAllNodes(hasSetTextAction()).onFirst().performTextReplacement(amount)
    val next = hasText("Next") and isEnabled()
    waitUntil(15_000) { onAllNodes(next).fetchSemanticsNodes().isNotEmpty() }
    onNode(next).performClick()
    waitUntil(15_000) { shadowOf(Looper.getMainLooper()).idle(); scenario.destination() == R.id.chatFragment }
}

/**
 * In the ad editor, picks "you pay" ETH (a coin with a balance) and "you get" TRX, and waits for
 * the fields of a fixed-price ad: price, maximum, minimum, transfer fee and reserve.
 */
fun ComposeTestRule.pickTrxForEth(scenario: ActivityScenario<MainActivity>) {
    onNodeWithText("You pay").performClick()
    waitUntil(10_000) { scenario.destination() == R.id.selectTokenFragment }
    pick("ETH")
    waitUntil(10_000) { scenario.destination() == R.id.addPairsLiquidityFragment }
    onNodeWithText("You get").performClick()
    waitUntil(10_000) { scenario.destination() == R.id.selectTokenFragment }
    waitUntil(10_000) { onAllNodes(hasScrollAction()).fetchSemanticsNodes().isNotEmpty() }
    onNode(hasScrollAction()).performScrollToNode(hasText("TRX"))
    onAllNodesWithText("TRX").onFirst().performClick()
    waitUntil(10_000) { scenario.destination() == R.id.addPairsLiquidityFragment }
    waitUntil(15_000) { onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size == 5 }
    // The pair's first price source sets the ad's price when its answer comes in; a price
    // typed before that would be reset.
    waitUntil(15_000) {
        shadowOf(Looper.getMainLooper()).idle()
        (scenario.shown() as? PairFragment)?.viewModel?.uiState?.value?.aggregators?.isNotEmpty() == true
    }
}
