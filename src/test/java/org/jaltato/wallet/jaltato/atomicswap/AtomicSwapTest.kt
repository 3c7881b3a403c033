/*
 * Drives App.atomicSwapManager through whole swaps between two accounts of one app and checks the
 * outcome against StandIns.server.store. Each account is created and funded through helpers that
 * post to the server's ledger routes, and activate switches the active account and syncs the
 * manager. Because of that, every manager call runs as whichever side is active. The calls go in a
 * fixed order: generateRequest, then updateId binding the request to an order id, then respond as
 * the exchanger under "r-"+id, then initiateSwap as the client under "i-"+id. The tests then wait
 * on the manager's recorded bail, redeem and refund hashes and on ledger balances. The last test
 * only round-trips the contract method codecs and touches no account.
 */
package org.jaltato.wallet.jaltato.atomicswap

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.google.gson.Gson
import java.util.Collections
import org.jaltato.wallet.R
import org.jaltato.wallet.core.storage.DexSettingsPairStorage
import org.jaltato.wallet.destination
import org.jaltato.wallet.jaltato.exchanger.active.Mapper
import org.jaltato.wallet.jaltato.models.exchanger.ExchangerSettingObj
import org.jaltato.wallet.modules.main.MainModule
import org.robolectric.annotation.Config
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.taldano.ethereumkit.contracts.ContractMethod
import io.taldano.ethereumkit.models.Address
import io.taldano.atomicswapcore.toReversedHex
import io.taldano.ethereumkit.models.Chain
import io.taldano.marketkit.models.BlockchainType
import io.taldano.marketkit.models.TokenType
import java.math.BigDecimal
import java.math.BigInteger
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.addAccount
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.adapters.BaseEvmAdapter
import org.jaltato.wallet.core.managers.WalletManager
import org.jaltato.wallet.entities.AccountType
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.jaltato.atomicswap.evm.SwapUtils
import org.jaltato.wallet.jaltato.atomicswap.evm.contract.AtomicSwapContractMethodFactories
import org.jaltato.wallet.jaltato.atomicswap.evm.contract.AtomicSwapMethodDecorator
import org.jaltato.wallet.jaltato.atomicswap.evm.contract.ClaimSwapMethod
import org.jaltato.wallet.jaltato.atomicswap.evm.contract.InitiateNewSwapMethod
import org.jaltato.wallet.jaltato.atomicswap.evm.contract.RefundSwapMethod
import org.jaltato.wallet.jaltato.atomicswap.evm.contract.SwapsMethod
import org.jaltato.wallet.jaltato.atomicswap.tron.model.TronBailTx
import org.jaltato.wallet.handOver
import org.jaltato.wallet.launchMain
import org.jaltato.wallet.openChat
import org.jaltato.wallet.receiveAddress
import io.taldano.tronkit.models.Address as TronAddress
import org.jaltato.wallet.jaltato.atomicswap.tron.contract.AtomicSwapContractMethodFactories as TronFactories
import org.jaltato.wallet.jaltato.atomicswap.tron.contract.AtomicSwapMethodDecorator as TronDecorator
import org.jaltato.wallet.jaltato.atomicswap.tron.contract.ClaimSwapMethod as TronClaim
import org.jaltato.wallet.jaltato.atomicswap.tron.contract.InitiateNewSwapMethod as TronInitiate
import org.jaltato.wallet.jaltato.atomicswap.tron.contract.RefundSwapMethod as TronRefund
import org.jaltato.wallet.jaltato.atomicswap.tron.contract.SwapsMethod as TronSwaps
import org.jaltato.wallet.jaltato.atomicswap.tron.SwapUtils as TronSwapUtils
import io.taldano.tronkit.contracts.ContractMethodHelper as TronAbi
import org.jaltato.wallet.standInPost
import org.jaltato.wallet.waitForSignIn
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import standin.ExchangerSettingsRoutes
import standin.Json
import standin.StandInStore

/**
 * Atomic swaps through App.atomicSwapManager between a client (initiator) and an exchanger
 * (responder), two accounts of the app, on the stand-in BNB Smart Chain: BNB against its USDT,
 * locked in the chain's atomic-swap contract; the client's refund from its order's chat once the
 * lock has run out; the client's side of an atomic P2P order, which
 * ClientService carries out and reports to the backend; and the exchanger's side, which its
 * service answers with its swap response, carries out and reports; and a swap whose initiator
 * pays in TRX, locked in the stand-in Tron node's swap contract.
 */
@RunWith(AndroidJUnit4::class)
class AtomicSwapTest {
    /**
     * The rule starts no activity itself; each test launches its own through launchMain or
     * openChat.
     */
    private val compose = createEmptyComposeRule()

    /**
     * RuleChain makes StandIns the outer rule, so it starts before the compose rule and finishes
     * after it.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    /**
     * Both are getters, so every access re-reads whatever server store and manager instance
     * StandIns and App hold at that moment.
     */
    private val store get() = StandIns.server.store
    private val manager get() = App.atomicSwapManager
    private val bsc = "binance-smart-chain"
    private val usdtContract = "0x55d398326f99059ff775485246999027b3197955"
    /**
     * Ledger key of USDT on BNB Smart Chain, as chain id and contract joined by a colon. The same
     * key is used for the fund route and for store.balance.
     */
    private val usdt = "$bsc:$usdtContract"

    /** Enables BNB and USDT (BEP20) in account [id], funds them, and gives its address. */
    private fun account(id: String, words: String, bnb: String, usdtAmount: String?): String {
        // Adding the account and making it active means every account created through this helper
        // is left as the active one. Callers that need another side call activate afterwards.
        addAccount(id, words)
        App.accountManager.setActiveAccountId(id)
        val account = App.accountManager.activeAccount!!
        // Keeps every BNB Smart Chain token that is native or EIP-20, so the account gets both a
        // BNB and a USDT wallet.
        val tokens = App.coinManager.tokens.filter {
            it.blockchainType == BlockchainType.BinanceSmartChain && (it.type == TokenType.Native || it.type is TokenType.Eip20)
        }
        (App.walletManager as WalletManager).save(tokens.map { Wallet(it, account) })
        // The returned address is the one the account's EVM kit receives on. It is the same
        // address the ledger funds and the balance checks read.
        val address = BaseEvmAdapter.evmKitWrapper(account, BlockchainType.BinanceSmartChain, Chain.BinanceSmartChain).evmKit.receiveAddress.hex
        standInPost("ledger/$bsc/fund", """{"address":"$address","amount":"$bnb"}""")
        // Only a non-null amount funds USDT. The clients pass null, so they start with BNB alone.
        usdtAmount?.let { standInPost("ledger/$usdt/fund", """{"address":"$address","amount":"$it"}""") }
        return address
    }

    /** Enables TRX and BNB in account [id], makes it active, and gives its TRX address. */
    private fun tronAccount(id: String, words: String): String {
        addAccount(id, words)
        App.accountManager.setActiveAccountId(id)
        val account = App.accountManager.activeAccount!!
        val wallets = App.coinManager.tokens.filter {
            it.type == TokenType.Native && (it.blockchainType == BlockchainType.Tron || it.blockchainType == BlockchainType.BinanceSmartChain)
        }.map { Wallet(it, account) }
        (App.walletManager as WalletManager).save(wallets)
        // first throws if no Tron wallet was saved, so the helper fails fast rather than returning
        // an empty address.
        return compose.receiveAddress(wallets.first { it.token.blockchainType == BlockchainType.Tron })
    }

    private fun activate(id: String) {
        App.accountManager.setActiveAccountId(id)
        // The sync follows the account switch, so the manager catches up with the newly active
        // account before the next swap call.
        manager.sync()
    }

    /**
     * The exchanger answers the client's request for order [orderId]: gives its response and
     * stores its own swap "r-" + orderId, as the app does for a confirmed atomic order.
     */
    private fun respond(request: String, orderId: String, amount: String, start: Boolean): String {
        // The response string comes from a blocking call, then respondSwap stores it as the
        // exchanger's own swap "r-"+orderId for the same amount. With start false, processNext is
        // never called, so that swap is left unstarted; the refund test relies on this so the
        // exchanger never bails.
        val response = manager.generateResponse(request, "r-$orderId", BigDecimal(amount)).blockingGet().swapResponseStr
        manager.respondSwap(request, response, "r-$orderId", BigDecimal(amount))
        if (start) assertTrue(manager.processNext("r-$orderId"))
        return response
    }

    @Test
    fun aSwapEndsWithBothSidesRedeemed() {
        val exchanger = account("swap-exchanger-1", "couple maze era give basic obtain shadow change couple maze era glide", "0.1", "100")
        val client = account("swap-client-1", "basic obtain shadow change couple maze era give basic obtain shadow cheese", "1", null)
        launchMain().use {

            // Asks to swap 0.5 BNB for 50 USDT with a refund time of 600. The returned id is then
            // tied to order "813", which the exchanger side answers.
            val (requestId, request) = manager.generateRequest("BNB_NATIVE", "USDT_BEP20", "0.5", "50", 600).blockingGet()
            manager.updateId(requestId, "813")

            activate("swap-exchanger-1")
            val response = respond(request, "813", "50", start = true)

            activate("swap-client-1")
            // The client's swap id shares the order suffix with the exchanger's "r-813", which
            // lets the asserts pair both sides.
            assertTrue(manager.initiateSwap(response, "i-813"))

            // Waits up to 150 s until both sides have a redeem hash recorded.
            compose.waitUntil(150_000) { manager.initiatorRedeemTx("i-813").isNotEmpty() && manager.responderRedeemTx("r-813").isNotEmpty() }
            // The client received 50 of the exchanger's 100 USDT and the exchanger kept the other
            // 50. compareTo ignores differences in decimal scale.
            assertEquals(0, BigDecimal("50").compareTo(store.balance(usdt, client)))
            assertEquals(0, BigDecimal("50").compareTo(store.balance(usdt, exchanger)))
            // Each side paid its own gas in BNB: the client's two calls, the exchanger's two.
            assertTrue(store.balance(bsc, exchanger) > BigDecimal("0.59") && store.balance(bsc, exchanger) < BigDecimal("0.6"))
            assertTrue(store.balance(bsc, client) > BigDecimal("0.49") && store.balance(bsc, client) < BigDecimal("0.5"))
            assertTrue(manager.initiatorBailTx("i-813").txHash.isNotEmpty())
            assertTrue(manager.responderBailTx("r-813").txHash.isNotEmpty())
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h914dp")
    fun theChatsRefundAfterTheLockTimeReturnsTheBail() {
        val words = "basket mass slush chapter bachelor obtain error carbon country office dynamic glance"
        // The SHA3-256 key of the mnemonic with an empty passphrase identifies the client to the
        // backend. It fills clientMnemonicHash in the handed-over order.
        val user = AccountType.Mnemonic(words.split(" "), "").sha3_256Key()
        val exchanger = account("swap-exchanger-2", "country office dynamic giraffe credit maze session great basket mass slush chase", "0.1", "100")
        val client = account("swap-client-2", words, "1", null)
        // Read before any bail so the refund can be measured against it.
        val before = store.balance(bsc, client)
        // A refund time of 2 s locks the client's bail for 4 s; the exchanger never bails.
        val (requestId, request) = manager.generateRequest("BNB_NATIVE", "USDT_BEP20", "0.3", "30", 2).blockingGet()
        manager.updateId(requestId, "814")
        activate("swap-exchanger-2")
        val response = respond(request, "814", "30", start = false)
        // Timestamp reused as the order's cdt and as the time of both history entries.
        val answered = System.currentTimeMillis()
        activate("swap-client-2")
        // The first lambda bails and places the order before the chat is driven. The second lambda
        // works the chat screen itself.
        compose.openChat("814", false, user, "swap-client-2", {
            assertTrue(manager.initiateSwap(response, "i-814"))
            compose.waitUntil(30_000) { manager.initiatorBailTx("i-814").txHash.isNotEmpty() }
            // More than 0.3 BNB has left the client, which is the bail plus gas.
            assertTrue(store.balance(bsc, client) < before - BigDecimal("0.3"))
            val bail = manager.initiatorBailTx("i-814")
            // The contract holds the bail until its lock ends.
            val lock = store.atomicSwaps.values.first { it.sender.equals(client, true) }.expiresAt
            // expiresAt is compared against the clock in whole seconds, so the wait ends once the
            // lock time has passed.
            compose.waitUntil(20_000) { System.currentTimeMillis() / 1000 >= lock }
            // The client's order, on its exchanger's socket, as the backend keeps it once the client's safe is in.
            handOver("swap-desk-814", Json.obj(
                """{"id":"814","status":"NEW","cdt":$answered,"clientMnemonicHash":"$user","amount1":0.3,"amount2":30,
                "exchangerConfirmedAmount":30,"clientWalletAddress":"$client","exchangerWalletAddress":"$exchanger",
                "clientParams":"$request","exchangerParams":"$response",
                "clientSafe":{"transactionHash":"${bail.txHash.toReversedHex()}","address":"${bail.address}","amount":0.3},
                "statusHistory":[{"status":"WAIT_EXCHANGER_VERIFY","cdt":$answered},{"status":"NEW","cdt":$answered}],
                "exchangerSettings":{"id":3,"timeToRefund":2,"from":{"ticker":"BNB","networkName":"$bsc","uuid":"$bsc"},
                "to":{"ticker":"USDT","networkType":"BEP20","networkName":"$bsc","uuid":"$bsc"}}}"""
            ))
        }) { _, _ ->
            val refund = hasText("Refund", substring = true) and hasClickAction()
            // The Refund button exists before the lock ends. The wait is for it to become enabled
            // before clicking.
            compose.waitUntil(20_000) { compose.onAllNodes(refund and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
            compose.onNode(refund).performClick()

            // Once the refund hash is recorded, the client is back within 0.01 BNB of its starting
            // balance, losing only gas. No redeem was ever made.
            compose.waitUntil(30_000) { manager.refundTx("i-814").isNotEmpty() }
            assertTrue(store.balance(bsc, client) > before - BigDecimal("0.01"))
            assertEquals("", manager.initiatorRedeemTx("i-814"))
        }
    }

    @Test
    fun clientServiceBailsAndRedeemsAnAtomicOrderAndReportsBoth() {
        val words = "basic office era change credit obtain era great country obtain slush giraffe"
        val user = AccountType.Mnemonic(words.split(" "), "").sha3_256Key()
        val exchanger = account("swap-exchanger-3", "couple mass shadow give bachelor maze shadow carbon basket maze dynamic change", "0.1", "100")
        val client = account("swap-client-3", words, "1", null)
        // 0.4 BNB for 40 USDT, answered and started by the exchanger before the client's app is
        // launched.
        val (requestId, request) = manager.generateRequest("BNB_NATIVE", "USDT_BEP20", "0.4", "40", 600).blockingGet()
        manager.updateId(requestId, "815")
        activate("swap-exchanger-3")
        val response = respond(request, "815", "40", start = true)
        activate("swap-client-3")
        // Sign-ins of this user already on record are counted before launch and handed to
        // waitForSignIn.
        val signIns = store.dexUsers.values.count { it == user }
        launchMain().use {
            compose.waitForSignIn(user, signIns)
            // The order as the backend keeps it once the exchanger has answered the client's request.
            store.exchangeHistory += StandInStore.HistoryEntry(user, Json.obj(
                """{"id":"815","isExchanger":false,"status":"NEW","cdt":${System.currentTimeMillis()},
                "amount1":0.4,"amount2":40,"exchangerConfirmedAmount":40,"clientSlippage":0.5,
                "exchangerWalletAddress":"$exchanger","clientWalletAddress":"$client","exchangerId":7,
                "clientSessionId":{"sessionId":"${DexApiKeyManager(App.preferences).sessionPublicKey()}"},
                "clientParams":"$request","exchangerParams":"$response",
                "exchangerSettings":{"id":3,"from":{"ticker":"BNB","networkName":"$bsc","uuid":"$bsc"},
                "to":{"ticker":"USDT","networkType":"BEP20","networkName":"$bsc","uuid":"$bsc"}}}"""
            ))
            // The history list is read under its own lock because it is written while the app
            // runs. first throws if order "815" has gone missing.
            fun order() = synchronized(store.exchangeHistory) { store.exchangeHistory.first { it.user == user && it.exchange.get("id").asString == "815" }.exchange }

            // Waits for both reports: the redeem hash and the client's safe.
            compose.waitUntil(150_000) { order().get("clientTransactionHash") != null && order().get("clientSafe") != null }
            // The reported safe must be a real ledger transaction from the client carrying the
            // full 0.4 BNB.
            val safe = store.transactionByHash(order().getAsJsonObject("clientSafe").get("transactionHash").asString)!!
            assertEquals(client, safe.from)
            assertEquals(0, BigDecimal("0.4").compareTo(safe.amount))
            assertEquals("WAIT_EXCHANGER_TRANSFER", order().get("status").asString)
            // The reported hash is the one the manager keeps for the client's swap "i-815".
            assertEquals(manager.initiatorRedeemTx("i-815"), order().get("clientTransactionHash").asString)
            assertEquals(0, BigDecimal("40").compareTo(store.balance(usdt, client)))
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h914dp")
    fun theExchangersServiceAnswersAnAtomicOrderAndBothSidesRedeem() {
        // BIP39 mnemonics of this test's own (entropy 0x3d × 16 and 0xd3 × 16).
        val words = "diamond try exercise kidney stable ozone visual police diamond try exercise key"
        val user = AccountType.Mnemonic(words.split(" "), "").sha3_256Key()
        val client = account("swap-client-4", "stable ozone visual police diamond try exercise kidney stable ozone visual plastic", "1", null)
        // The client's request is made before the exchanger account is added, because account
        // leaves each new account active.
        val (requestId, request) = manager.generateRequest("BNB_NATIVE", "USDT_BEP20", "0.5", "50", 600).blockingGet()
        manager.updateId(requestId, "swap-order-816")
        val exchanger = account("swap-exchanger-4", words, "0.1", "100")
        // The exchanger starts offline, so going online through the UI can be observed.
        store.exchangerOnline.remove(user)
        val signIns = store.dexUsers.values.count { it == user }
        launchMain().use { scenario ->
            compose.waitForSignIn(user, signIns)
            // The API key exists only after sign-in. It keys this exchanger's settings, reserves
            // and orders on the server.
            val apiKey = App.dexApiKeyManager.loadDexApiKey()!!
            val bnb = """{"ticker":"BNB","networkName":"binance_smart_chain","uuid":"binancecoin"}"""
            val usdtCoin = """{"ticker":"USDT","networkType":"BEP20","networkName":"binance_smart_chain","uuid":"tether"}"""
            // An ad selling USDT for BNB at a fixed 100 USDT per BNB, slippage 5, no fee, and
            // accepting 0.001 to 1000 BNB per order.
            val setting = Json.obj(
                """{"id":7816,"name":"Swap Desk","active":true,"price":100,"slippage":5,"transactionFee":0,"walletAddress":"$exchanger",
                "minimumExchangeAmountCoin1":0.001,"maximumExchangeAmountCoin1":1000,
                "coinPair":{"price":100,"originalPrice":100,"priceCoin2InUsdt":1,"currencyAggregator":"FIXED_PRICE"},
                "from":$bnb,"to":$usdtCoin}"""
            )
            // The setting is stored on the server, published, and saved in the app's
            // DexSettingsPairStorage, so both sides know the pair.
            store.exchangerSettings[7816] = StandInStore.ExchangerSetting(user, apiKey, setting)
            ExchangerSettingsRoutes.publish(store, 7816)
            DexSettingsPairStorage(App.appDatabase).save(Gson().fromJson(setting, ExchangerSettingObj::class.java))

            // Online in exchanger mode from My ads.
            compose.onNodeWithText("Exchange").performClick()
            compose.waitUntil(20_000) { compose.onAllNodesWithText("My ads").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("My ads").performClick()
            compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Exchanger").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithContentDescription("Exchanger").performClick()
            compose.waitUntil(10_000) { scenario.destination() == R.id.mainDexFragment }
            compose.waitUntil(10_000) { compose.onAllNodes(isToggleable()).fetchSemanticsNodes().isNotEmpty() }
            // The first toggle on the exchanger screen switches the exchanger online. Its effect
            // shows as a reserves entry under the API key.
            compose.onAllNodes(isToggleable())[0].performClick()
            compose.waitUntil(20_000) { store.exchangerReserves.containsKey(apiKey) }

            val usdtWallet = App.walletManager.activeWallets.first { it.token.type is TokenType.Eip20 && it.coin.code == "USDT" }
            // Refreshes the USDT adapter on each poll until the wallet shows the 100 USDT that
            // account funded.
            compose.waitUntil(20_000) {
                App.adapterManager.getAdapterForWallet(usdtWallet)!!.refresh()
                App.adapterManager.getBalanceAdapterForToken(usdtWallet.token)!!.balanceData.available >= BigDecimal("100")
            }

            // The client's order with its swap request reaches the exchanger's socket.
            val orders = store.exchangerOrders.getOrPut(apiKey) { Collections.synchronizedList(mutableListOf()) }
            // The order arrives unconfirmed, in WAIT_EXCHANGER_VERIFY, carrying only the client's
            // request.
            orders += Json.obj(
                """{"id":"swap-order-816","status":"WAIT_EXCHANGER_VERIFY","cdt":${System.currentTimeMillis()},"amount1":0.5,"amount2":50,
                "exchangerSettingId":7816,"transactionFee":0,"clientWalletAddress":"$client","from":$bnb,"to":$usdtCoin,
                "coinPair":{"price":100,"originalPrice":100,"priceCoin2InUsdt":1},"isConfirmed":false,"clientParams":"$request"}"""
            )
            fun order() = synchronized(orders) { orders.firstOrNull { it.get("id").asString == "swap-order-816" } }
            // The exchanger's service answers by moving the order to NEW and adding its swap
            // response and confirmed amount.
            compose.waitUntil(60_000) { order()?.get("status")?.asString == "NEW" }
            val response = order()!!.get("exchangerParams").asString
            val confirmed = order()!!.get("exchangerConfirmedAmount").asBigDecimal
            // Worked numbers: 0.5 BNB at price 100 is 50 USDT. The confirmed amount must land
            // above 40 and strictly below that 50.
            assertTrue(confirmed > BigDecimal("40") && confirmed < BigDecimal("50"))

            // The client bails; the backend passes its safe on to the exchanger.
            activate("swap-client-4")
            assertTrue(manager.initiateSwap(response, "i-swap-order-816"))
            compose.waitUntil(30_000) { manager.initiatorBailTx("i-swap-order-816").txHash.isNotEmpty() }
            // The test itself moves the stored order to WAIT_EXCHANGER_TRANSFER once the bail is
            // on chain.
            order()!!.addProperty("status", "WAIT_EXCHANGER_TRANSFER")

            // The exchanger confirms the order as its orders screen does.
            activate("swap-exchanger-4")
            // Each call takes the socket observable's current first emission and looks up the
            // order in it.
            fun seen() = MainModule.jaltaToService.socketResultObjObservable.blockingFirst().firstOrNull { it.id == "swap-order-816" }
            compose.waitUntil(20_000) { seen()?.status == "WAIT_EXCHANGER_TRANSFER" }
            MainModule.jaltaToService.manualConfirmAtomic(Mapper().map(seen()!!))

            // A completed order is looked for in the exchanger's history, not among the live
            // orders.
            fun finished() = synchronized(store.exchangeHistory) { store.exchangeHistory.firstOrNull { it.user == user && it.exchange.get("id").asString == "swap-order-816" }?.exchange }
            compose.waitUntil(180_000) { finished()?.get("status")?.asString == "COMPLETED" }
            // The reported exchanger hash matches the redeem the manager recorded for
            // "r-swap-order-816".
            assertEquals(manager.responderRedeemTx("r-swap-order-816"), finished()!!.get("exchangerTransactionHash").asString)
            val safe = store.transactionByHash(finished()!!.getAsJsonObject("exchangerSafe").get("transactionHash").asString)!!
            assertEquals(exchanger, safe.from)
            assertTrue(manager.initiatorRedeemTx("i-swap-order-816").isNotEmpty())
            assertTrue(store.balance(usdt, client) > BigDecimal("40") && store.balance(usdt, client) < BigDecimal("50"))
            // USDT is conserved: whatever the client received, the exchanger holds the rest of its
            // 100.
            assertEquals(0, BigDecimal("100").subtract(store.balance(usdt, client)).compareTo(store.balance(usdt, exchanger)))
            // The exchanger received the 0.5 BNB on top of its 0.1, less its gas.
            assertTrue(store.balance(bsc, exchanger) > BigDecimal("0.59") && store.balance(bsc, exchanger) < BigDecimal("0.6"))

            // Offline again: the process keeps one exchanger service for the later tests.
            compose.onAllNodes(isToggleable())[0].performClick()
            compose.waitUntil(10_000) { !store.exchangerOnline.containsKey(user) }
        }
    }

    @Test
    fun aTrxBailIsLockedInTheTronContractAndTheExchangerSeesIt() {
        launchMain().use {
            // Both accounts are created inside launchMain, because tronAccount reads its address
            // through the compose rule.
            val exchanger = tronAccount("tron-swap-exchanger", "shadow change couple maze era give basic obtain shadow change couple maximum")
            val client = tronAccount("tron-swap-client", "hidden forget suspect strategy repeat remember pumpkin hope hidden forget suspect style")
            // Only the client is funded, with 100 TRX.
            standInPost("ledger/tron/fund", """{"address":"$client","amount":"100"}""")
            // Asks to swap 30 TRX for 0.1 BNB.
            val (requestId, request) = manager.generateRequest("TRX_NATIVE", "BNB_NATIVE", "30", "0.1", 600).blockingGet()
            manager.updateId(requestId, "tron-817")
            // The manager gives the contract in hex, and the ledger keys Tron balances by base58.
            val contract = TronAddress.fromHex(manager.swapContractAddress("TRX_NATIVE")).base58
            val held = store.balance("tron", contract)

            activate("tron-swap-exchanger")
            val response = respond(request, "tron-817", "0.1", start = true)
            activate("tron-swap-client")
            assertTrue(manager.initiateSwap(response, "i-tron-817"))

            // The exchanger's watch reads the bail from the contract's constant call.
            compose.waitUntil(60_000) { manager.initiatorBailTx("r-tron-817").txHash.isNotEmpty() }
            val bail = manager.initiatorBailTx("r-tron-817") as TronBailTx
            // 30 TRX is 30,000,000 sun at TRX's 6 decimals.
            assertEquals(BigInteger.valueOf(30_000_000), bail.amount)
            assertEquals(client, bail.sender!!.base58)
            assertEquals(exchanger, bail.recipient!!.base58)
            // The contract's balance grew by exactly the 30 TRX locked, whatever it held before.
            assertEquals(0, BigDecimal("30").compareTo(store.balance("tron", contract) - held))
            // The client paid the call's energy besides the 30 TRX locked.
            assertTrue(store.balance("tron", client) < BigDecimal("70") && store.balance("tron", client) > BigDecimal("50"))
        }
    }

    @Test
    fun theContractCodecEncodesAndDecodesEachMethod() {
        val recipient = Address("0x00000000000000000000000000000000000b0b01")
        val token = Address(usdtContract)
        // The swap id is bytes 0 to 31 and the secret counts down from 0xff, so a reversed or
        // shifted field would not compare equal.
        val id = ByteArray(32) { it.toByte() }
        val secret = ByteArray(32) { (0xff - it).toByte() }
        val decorator = AtomicSwapMethodDecorator(AtomicSwapContractMethodFactories)
        // Encodes a call and decodes it through the decorator. !! fails the test if no factory
        // recognises the data.
        fun roundTrip(method: ContractMethod): ContractMethod = decorator.contractMethod(method.encodedABI())!!

        // The amount 10^19 is larger than Long.MAX_VALUE (about 9.22×10^18), so the round trip
        // must keep a full 256-bit integer.
        val initiate = roundTrip(InitiateNewSwapMethod(recipient, id, BigInteger.valueOf(1200), token, BigInteger.TEN.pow(19))) as InitiateNewSwapMethod
        assertEquals(recipient, initiate.recipient)
        assertArrayEquals(id, initiate.hashLock)
        assertEquals(BigInteger.valueOf(1200), initiate.expiration)
        assertEquals(token, initiate.tokenAddress)
        assertEquals(BigInteger.TEN.pow(19), initiate.amount)
        val claim = roundTrip(ClaimSwapMethod(id, secret)) as ClaimSwapMethod
        assertArrayEquals(id, claim.swapId)
        assertArrayEquals(secret, claim.password)
        assertArrayEquals(id, (roundTrip(RefundSwapMethod(id)) as RefundSwapMethod).id)
        assertArrayEquals(id, (roundTrip(SwapsMethod(id)) as SwapsMethod).id)

        // The call data the swap chain sends decodes as the same call.
        val sent = decorator.contractMethod(SwapUtils(18).bailSendData(recipient.raw, id, 1200, BigInteger.TEN.pow(19), token)) as InitiateNewSwapMethod
        assertEquals(recipient, sent.recipient)
        assertEquals(BigInteger.TEN.pow(19), sent.amount)
        assertArrayEquals(secret, (decorator.contractMethod(SwapUtils(18).redeemSendData(id, secret)) as ClaimSwapMethod).password)
        // A selector no factory knows, followed by data, decodes to null rather than throwing.
        assertEquals(null, decorator.contractMethod(byteArrayOf(1, 2, 3, 4) + id))

        // Tron's contract takes the same calls, with Tron addresses.
        val tron = TronDecorator(TronFactories)
        // Tron addresses are built from the same 20 raw bytes as the EVM ones, so the same values
        // can be compared.
        val tronInitiate = tron.contractMethod(
            TronInitiate(TronAddress(recipient.raw), id, BigInteger.valueOf(1200), TronAddress(token.raw), BigInteger.TEN).encodedABI()
        ) as TronInitiate
        assertEquals(TronAddress(recipient.raw), tronInitiate.recipient)
        assertEquals(TronAddress(token.raw), tronInitiate.tokenAddress)
        assertEquals(BigInteger.TEN, tronInitiate.amount)
        assertArrayEquals(secret, (tron.contractMethod(TronClaim(id, secret).encodedABI()) as TronClaim).password)
        assertArrayEquals(id, (tron.contractMethod(TronRefund(id).encodedABI()) as TronRefund).id)
        assertArrayEquals(id, (tron.contractMethod(TronSwaps(id).encodedABI()) as TronSwaps).id)
        // Its swap record gives back the 32-byte lock and secret, also when one starts with a zero byte.
        val zeroLed = ByteArray(32) { if (it == 0) 0 else (0x7f - it).toByte() }
        for (word in listOf(secret, zeroLed)) {
            // An empty method id leaves just the encoded fields, laid out as the contract's swap
            // record with the 32-byte word sixth. bailResponse reads it as the hash lock and
            // redeemResponse reads it as the secret.
            val record = TronAbi.encodedABI(ByteArray(0), listOf(TronAddress(recipient.raw), TronAddress(recipient.raw),
                TronAddress(token.raw), BigInteger.TEN, BigInteger.valueOf(1200), word, BigInteger.ZERO, BigInteger.ONE))
            assertArrayEquals(word, TronSwapUtils(6).bailResponse(id, record).hashLock)
            assertArrayEquals(word, TronSwapUtils(6).redeemResponse(id, record).secret)
        }
    }
}
