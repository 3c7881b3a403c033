package org.jaltato.wallet.jaltato

import android.content.DialogInterface
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.taldano.marketkit.models.BlockchainType
import io.taldano.marketkit.models.TokenType
import java.math.BigDecimal
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.managers.WalletManager
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.jaltato.exchanger.tab.model.SocketExchangesObj
import org.jaltato.wallet.jaltato.exchanger.tab.model.CoinObj
import org.jaltato.wallet.launchMain
import org.jaltato.wallet.modules.createaccount.CreateAccountModule
import org.jaltato.wallet.modules.createaccount.CreateAccountViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The fee estimates (FeeWrapper) and payouts (SendWrapper) of an account the app created, on the
 * stand-in chain ledger.
 */
@RunWith(AndroidJUnit4::class)
class PayoutsTest {
    /**
     * An empty compose rule owns no activity; each test opens MainActivity through launchMain, and
     * the rule's finders work on whatever that launch composes.
     */
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    private val http = OkHttpClient()
    private val gson = Gson()

    /**
     * A non-null body makes the request a POST, and none leaves it a GET. Any answer but 200 fails
     * the test, and the body must parse as a JSON object.
     */
    private fun call(method: String, path: String, body: String? = null): JsonObject {
        val builder = Request.Builder().url("http://127.0.0.1:18080/$path")
        if (body != null) builder.post(body.toRequestBody("application/json".toMediaType()))
        return http.newCall(builder.build()).execute().use {
            assertEquals(200, it.code)
            gson.fromJson(it.body!!.string(), JsonObject::class.java)
        }
    }

    /**
     * The balance arrives as a string and keeps its scale in BigDecimal, which is why the
     * assertions compare with compareTo rather than equals.
     */
    private fun balance(chain: String, address: String): BigDecimal =
        BigDecimal(call("GET", "ledger/$chain/balance/$address").get("balance").asString)

    private fun fund(chain: String, address: String, amount: String) {
        call("POST", "ledger/$chain/fund", """{"address":"$address","amount":"$amount"}""")
    }

    /** Creates an account as a user does on the main screen: Create, confirm, Create. */
    private fun createAccount() {
        // The positive button of the confirmation dialog is pressed through Robolectric's shadow.
        // The account counts as ready once any node shows BTC, with a 5 s limit.
        compose.onNodeWithText("Create").performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        compose.onNodeWithText("Create").performClick()
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("BTC")).fetchSemanticsNodes().isNotEmpty() }
    }

    /** The active account's wallet of [type]'s own coin (or [tokenType]), enabled if it is not yet. */
    private fun wallet(type: BlockchainType, tokenType: TokenType = TokenType.Native): Wallet {
        // A wallet that is already active is returned unchanged, so asking twice for the same coin
        // saves only once. Otherwise the first matching token is wrapped for the active account
        // and saved, and first throws if no token matches.
        App.walletManager.activeWallets.firstOrNull { it.token.blockchainType == type && it.token.type == tokenType }
            ?.let { return it }
        val token = App.coinManager.tokens.first { it.blockchainType == type && it.type == tokenType }
        val wallet = Wallet(token, App.accountManager.activeAccount!!)
        (App.walletManager as WalletManager).save(listOf(wallet))
        return wallet
    }

    /** The wallet's address once its adapter is made. */
    private fun address(wallet: Wallet): String {
        // Adapters appear asynchronously after a wallet is saved, so the address is read only once
        // its receive adapter exists.
        compose.waitUntil(10_000) { App.adapterManager.getReceiveAdapterForWallet(wallet) != null }
        return App.adapterManager.getReceiveAdapterForWallet(wallet)!!.receiveAddress
    }

    /**
     * Funds the wallet and waits until its adapter has read the balance; it reads again while a
     * read begun before the funding may still land.
     */
    private fun funded(wallet: Wallet, chain: String, amount: String): String {
        val address = address(wallet)
        // The ledger is keyed by address, so funding has to wait for the adapter's address.
        fund(chain, address, amount)
        val adapter = App.adapterManager.getAdapterForWallet(wallet)!!
        var reads = 0
        compose.waitUntil(10_000) {
            val read = App.adapterManager.getBalanceAdapterForToken(wallet.token)!!.balanceData.available.compareTo(BigDecimal(amount)) == 0
            // The post-increment refreshes on the first failed check and then on every twentieth
            // (reads 0, 20, 40…), not on every poll.
            if (!read && reads++ % 20 == 0) adapter.refresh()
            read
        }
        return address
    }

    /**
     * Fills only the order id and the paid-out coin's ticker, network name and optional network
     * type; every other field keeps its default.
     */
    private fun order(id: String, ticker: String, networkName: String, networkType: String? = null) =
        SocketExchangesObj().apply {
            this.id = id
            to = CoinObj().apply {
                this.ticker = ticker
                this.networkName = networkName
                this.networkType = networkType
            }
        }

    @Test
    fun feeEstimatesFollowTheirInputs() {
        launchMain().use {
            createAccount()
            // Bitcoin family: the stand-in's fee rate times the size of a one-input, two-output
            // transaction (141 vbytes segwit, 226 bytes legacy).
            val btc = wallet(BlockchainType.Bitcoin)
            funded(btc, "bitcoin", "0.01")
            call("POST", "fee-rates/bitcoin", """{"recommended":12}""")
            // 12 sat/vbyte × 141 vbytes = 1692 sat = 0.00001692 BTC. Plain equals is used here, so
            // the returned scale must be 8 as well.
            assertEquals(BigDecimal("0.00001692"), FeeWrapper.bitcoin(btc, BigDecimal("0.001"), "bc1qrecipient").blockingGet())
            val bch = wallet(BlockchainType.BitcoinCash)
            funded(bch, "bitcoin-cash", "1")
            call("POST", "fee-rates/bitcoin-cash", """{"recommended":3}""")
            // 3 sat/byte × 226 bytes = 678 sat = 0.00000678.
            assertEquals(BigDecimal("0.00000678"), FeeWrapper.bitcoin(bch, BigDecimal("0.5"), "1recipient").blockingGet())

            // EVM: the node's gas estimate times the gas price. Ethereum (EIP-1559) pays at most
            // twice the 10 gwei base fee plus the 1 gwei tip; BSC pays the node's 20 gwei.
            val eth = wallet(BlockchainType.Ethereum)
            funded(eth, "ethereum", "1")
            val ethFee = FeeWrapper.evmNew(eth, BigDecimal("0.1"), "0x000000000000000000000000000000000000dead").blockingGet()
            // 21000 gas × (2 × 10 + 1) gwei = 441000 gwei = 0.000441 ETH. The pair's second value
            // matches the 1 ETH just funded.
            assertEquals(0, BigDecimal("0.000441").compareTo(ethFee.first))
            assertEquals(0, BigDecimal("1").compareTo(ethFee.second))
            val bsc = wallet(BlockchainType.BinanceSmartChain)
            funded(bsc, "binance-smart-chain", "2")
            val bscFee = FeeWrapper.evm(bsc, BigDecimal("0.1"), "0x000000000000000000000000000000000000dead").blockingGet()
            // 21000 gas × 20 gwei = 0.00042, and the second value again matches the funded 2.
            assertEquals(0, BigDecimal("0.00042").compareTo(bscFee.first))
            assertEquals(0, BigDecimal("2").compareTo(bscFee.second))
            // A token transfer carries 68 bytes of call data: 21000 + 68 * 68 gas.
            val usdt = wallet(BlockchainType.Ethereum, App.coinManager.tokens.first { it.blockchainType == BlockchainType.Ethereum && it.coin.code == "USDT" }.type)
            // The token wallet is never funded; only its adapter is awaited before estimating.
            address(usdt)
            val usdtFee = FeeWrapper.evmNew(usdt, BigDecimal("5"), "0x000000000000000000000000000000000000dead").blockingGet()
            // (21000 + 4624) = 25624 gas × 21 gwei = 0.000538104 ETH.
            assertEquals(0, BigDecimal.valueOf(21_000L + 68 * 68).multiply(BigDecimal("0.000000021")).compareTo(usdtFee.first))

            // Chains whose transfer fee is the chain's own rule, read through their adapters.
            val others = listOf(BlockchainType.Solana, BlockchainType.Zcash, BlockchainType.BinanceChain, BlockchainType.Ton).map { wallet(it).also(::address) }
            // Each address was awaited in the map above, so every adapter exists before its
            // estimate, which is asked for an amount of 1.
            assertEquals(0, BigDecimal("0.000005").compareTo(FeeWrapper.solana(others[0], BigDecimal.ONE, "recipient").blockingGet()))
            assertEquals(0, BigDecimal("0.00001").compareTo(FeeWrapper.zcash(others[1], BigDecimal.ONE, "recipient").blockingGet()))
            assertEquals(0, BigDecimal("0.000075").compareTo(FeeWrapper.binanceChain(others[2], BigDecimal.ONE, "recipient").blockingGet()))
            assertEquals(0, BigDecimal("0.01").compareTo(FeeWrapper.ton(others[3], BigDecimal.ONE, "recipient").blockingGet()))

            // Tron: the energy a TRC20 transfer to an address holding none of the token burns
            // (29650 at the node's 420 sun), with the TRX balance that pays it; the free
            // bandwidth pays the bytes.
            val trc20 = wallet(BlockchainType.Tron, App.coinManager.tokens.first { it.blockchainType == BlockchainType.Tron && it.coin.code == "USDT" }.type)
            val tronAddress = address(trc20)
            // The TRX goes to the token wallet's own address; the refresh and the wait until the
            // second value reads 30 show that the adapter has seen it.
            fund("tron", tronAddress, "30")
            App.adapterManager.getAdapterForWallet(trc20)!!.refresh()
            compose.waitUntil(10_000) {
                FeeWrapper.tron(trc20, BigDecimal("5"), tronAddress, null).blockingGet().second.compareTo(BigDecimal("30")) == 0
            }
            val tronFee = FeeWrapper.tron(trc20, BigDecimal("5"), "TR7NHqjeKQxGTCi8q8ZY4pL8otSzgjLj6t", null).blockingGet()
            // 29650 energy × 420 sun = 12,453,000 sun, moved six places left to 12.453 TRX.
            assertEquals(0, BigDecimal.valueOf(29_650L * 420).movePointLeft(6).compareTo(tronFee.first))
            // Passing the wallet's own address as the last argument leaves the fee unchanged.
            assertEquals(tronFee.first, FeeWrapper.tron(trc20, BigDecimal("5"), "TR7NHqjeKQxGTCi8q8ZY4pL8otSzgjLj6t", tronAddress).blockingGet().first)
        }
    }

    @Test
    fun sendDexPaysOutOnBitcoinAndEthereum() {
        launchMain().use {
            createAccount()
            val btc = wallet(BlockchainType.Bitcoin)
            val from = funded(btc, "bitcoin", "0.5")
            // The rate is set after funding and before the send, so the fee below is 10 × 141 =
            // 1410 sat.
            call("POST", "fee-rates/bitcoin", """{"recommended":10}""")
            val recipient = "bc1qw508d6qejxtdg4y5r3zarvary0c5xw7kv8f3t4"
            val sendWrapper = SendWrapper(App.adapterManager)
            // Other tests pay the same recipient, so its balance is compared before and after.
            val before = balance("bitcoin", recipient)
            val hash = sendWrapper.sendDex(BigDecimal("0.1"), recipient, order("order-1", "BTC", "bitcoin")).blockingGet()
            // The hash is only checked for being non-empty; the ledger's balances prove the
            // payout.
            assertTrue(hash.isNotEmpty())
            assertEquals(0, BigDecimal("0.1").compareTo(balance("bitcoin", recipient) - before))
            // 0.5 - 0.1 - 10 sat/vbyte * 141 vbytes
            assertEquals(0, BigDecimal("0.3999859").compareTo(balance("bitcoin", from)))

            val eth = wallet(BlockchainType.Ethereum)
            val ethAddress = funded(eth, "ethereum", "1")
            val ethRecipient = "0x000000000000000000000000000000000000beef"
            val ethBefore = balance("ethereum", ethRecipient)
            val ethHash = sendWrapper.sendDex(BigDecimal("0.25"), ethRecipient, order("order-2", "ETH", "ethereum")).blockingGet()
            assertTrue(ethHash.isNotEmpty())
            assertEquals(0, BigDecimal("0.25").compareTo(balance("ethereum", ethRecipient) - ethBefore))
            // 1 - 0.25 - 21000 gas * 21 gwei
            assertEquals(0, BigDecimal("0.749559").compareTo(balance("ethereum", ethAddress)))
        }
    }

    @Test
    fun payoutsAndFeesFailWithoutAWalletOrFunds() {
        launchMain().use {
            createAccount()
            val sendWrapper = SendWrapper(App.adapterManager)
            // No Litecoin wallet is enabled.
            assertThrows(NullPointerException::class.java) {
                // No wallet matches the order's coin, and the failure shows up as a
                // NullPointerException from blockingGet rather than as an error value.
                sendWrapper.sendDex(BigDecimal("0.1"), "ltc1qrecipient", order("order-3", "LTC", "litecoin")).blockingGet()
            }
            assertThrows(IllegalStateException::class.java) {
                // The Polygon wallet is built but never saved, so it has no adapter. There is no
                // blockingGet in this lambda: evmNew throws while it is being called.
                FeeWrapper.evmNew(Wallet(App.coinManager.tokens.first { it.blockchainType == BlockchainType.Polygon }, App.accountManager.activeAccount!!), BigDecimal.ONE, "0x000000000000000000000000000000000000dead")
            }

            // More than the balance: no fee, no payout, the balance stays.
            val btc = wallet(BlockchainType.Bitcoin)
            val from = funded(btc, "bitcoin", "0.01")
            assertThrows(NullPointerException::class.java) {
                // Spending the whole 0.01 leaves nothing for the fee, so the estimate fails.
                FeeWrapper.bitcoin(btc, BigDecimal("0.01"), "bc1qrecipient").blockingGet()
            }
            assertThrows(IllegalStateException::class.java) {
                // 0.02 is twice the funded balance; the check that follows shows that nothing
                // reached the ledger.
                sendWrapper.sendDex(BigDecimal("0.02"), "bc1qrecipient", order("order-4", "BTC", "bitcoin")).blockingGet()
            }
            assertEquals(0, BigDecimal("0.01").compareTo(balance("bitcoin", from)))

            // A TRC20 payout needs TRX for its energy.
            val usdt = App.coinManager.tokens.first { it.blockchainType == BlockchainType.Tron && it.coin.code == "USDT" }
            val trc20 = wallet(BlockchainType.Tron, usdt.type)
            // Only the ledger named with the "tron:" prefix and that address is funded, not "tron"
            // itself, so the wallet holds the token but no TRX.
            val tronAddress = funded(trc20, "tron:TR7NHqjeKQxGTCi8q8ZY4pL8otSzgjLj6t", "100")
            val error = assertThrows(IllegalStateException::class.java) {
                sendWrapper.sendDex(BigDecimal("10"), "TR7NHqjeKQxGTCi8q8ZY4pL8otSzgjLj6t", order("order-5", "USDT", "tron", "trc20")).blockingGet()
            }
            assertTrue(error.message!!.contains("TRX"))
            assertEquals(0, BigDecimal("100").compareTo(balance("tron:TR7NHqjeKQxGTCi8q8ZY4pL8otSzgjLj6t", tronAddress)))
        }
    }

    @Test
    fun otherAccountsGiveTheirAddressesOfTheSameToken() {
        launchMain().use {
            createAccount()
            val first = App.accountManager.activeAccount!!
            val firstAddress = address(wallet(BlockchainType.Bitcoin))
            // A second account, made as the create screen makes it.
            CreateAccountModule.Factory().create(CreateAccountViewModel::class.java).onCreate()
            val second = App.accountManager.activeAccount!!
            assertTrue(first.id != second.id)
            val btc = wallet(BlockchainType.Bitcoin)
            // Lists the token's address in every account other than the active one: here only the
            // first account's BTC address, with its name.
            val others = App.appAddressManager.getOtherAddressByToken(btc)
            assertEquals(listOf(firstAddress), others.map { it.walletAddress })
            assertEquals(listOf(first.name), others.map { it.accountName })
            assertTrue(firstAddress != address(btc))
            // The first account has an address of every token, enabled or not.
            assertEquals(1, App.appAddressManager.getOtherAddressByToken(wallet(BlockchainType.Tron)).size)
        }
    }
}
