package org.jaltato.wallet.jaltato.exchange

import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.taldano.marketkit.models.BlockchainType
import java.math.BigDecimal
import org.jaltato.wallet.KNOWN_WORDS
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.waitForSignIn
import org.jaltato.wallet.addAccount
import org.jaltato.wallet.core.App
import org.jaltato.wallet.enableWallet
import org.jaltato.wallet.entities.AccountType
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.launchMain
import org.jaltato.wallet.receiveAddress
import org.jaltato.wallet.standInPost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import standin.Json
import standin.StandInStore

/**
 * The client's own NEW crypto orders are paid by ClientService, which the app starts when it signs
 * in to the exchanger backend, from the wallet on the stand-in ledger.
 */
@RunWith(AndroidJUnit4::class)
class ClientServiceTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    private val store get() = StandIns.server.store
    private val user = AccountType.Mnemonic(KNOWN_WORDS.split(" "), "").sha3_256Key()

    /** A NEW ETH → BTC order of the client's [session], paying [amount1] ETH to [exchanger]. */
    private fun order(id: String, session: String, exchanger: String, amount1: String, confirmed: String = "0.01") = Json.obj(
        """{"id":"$id","isExchanger":false,"status":"NEW","cdt":${System.currentTimeMillis()},
        "amount1":$amount1,"amount2":0.01,"exchangerConfirmedAmount":$confirmed,"clientSlippage":0.5,
        "exchangerWalletAddress":"$exchanger","clientWalletAddress":"bc1qclient",
        "clientSessionId":{"sessionId":"$session"},"exchangerId":7,
        "exchangerSettings":{"id":3,"from":{"ticker":"ETH","networkName":"ethereum","uuid":"ethereum"},
        "to":{"ticker":"BTC","networkName":"bitcoin","uuid":"bitcoin"}}}"""
    )

    private fun stored(id: String) = synchronized(store.exchangeHistory) { store.exchangeHistory.first { it.exchange.get("id").asString == id }.exchange }

    /**
     * Waits for the app's sign-in after [signIns] earlier ones, then funds the account's ETH wallet
     * with [amount] and waits for the balance.
     */
    private fun signedInWithEth(signIns: Int, amount: String): String {
        compose.waitForSignIn(user, signIns)
        val eth = App.walletManager.activeWallets.firstOrNull { it.token.blockchainType == BlockchainType.Ethereum && it.coin.code == "ETH" }
            ?: enableWallet(BlockchainType.Ethereum)
        val address = compose.receiveAddress(eth)
        standInPost("ledger/ethereum/fund", """{"address":"$address","amount":"$amount"}""")
        compose.waitUntil(10_000) {
            App.adapterManager.getAdapterForWallet(eth)!!.refresh()
            App.adapterManager.getBalanceAdapterForToken(eth.token)!!.balanceData.available >= BigDecimal(amount)
        }
        return address
    }

    @Test
    fun aNewCryptoOrderIsPaidFromTheWalletAndItsHashReported() {
        addAccount()
        val signIns = store.dexUsers.values.count { it == user }
        launchMain().use {
            val from = signedInWithEth(signIns, "1")
            val exchanger = "0x00000000000000000000000000000000000e0001"
            store.exchangeHistory += StandInStore.HistoryEntry(user, order("client-pay-1", DexApiKeyManager(App.preferences).sessionPublicKey(), exchanger, "0.2"))

            compose.waitUntil(40_000) { stored("client-pay-1").get("status").asString == "WAIT_EXCHANGER_TRANSFER" }
            val hash = stored("client-pay-1").get("clientTransactionHash").asString
            val tx = store.transactionByHash(hash.removePrefix("0x").lowercase()) ?: store.transactionByHash(hash)!!
            assertEquals(from.lowercase(), tx.from.lowercase())
            assertEquals(exchanger, tx.to)
            assertEquals(0, BigDecimal("0.2").compareTo(tx.amount))
            assertEquals(0, BigDecimal("0.2").compareTo(store.balance("ethereum", exchanger)))
        }
    }

    @Test
    fun ordersOfAnotherSessionOrBeyondTheSlippageAreNotPaid() {
        addAccount()
        val signIns = store.dexUsers.values.count { it == user }
        launchMain().use {
            signedInWithEth(signIns, "1")
            val session = DexApiKeyManager(App.preferences).sessionPublicKey()
            // 0.0099 confirmed + 0.5 % of 0.01 falls short of the 0.01 asked for.
            store.exchangeHistory += StandInStore.HistoryEntry(user, order("client-slip-1", session, "0x00000000000000000000000000000000000e0002", "0.1", confirmed = "0.0099"))
            store.exchangeHistory += StandInStore.HistoryEntry(user, order("client-other-1", "another-session", "0x00000000000000000000000000000000000e0003", "0.1"))
            // One payable order in the same poll shows that the poll has run.
            store.exchangeHistory += StandInStore.HistoryEntry(user, order("client-ok-1", session, "0x00000000000000000000000000000000000e0004", "0.1"))

            compose.waitUntil(40_000) { stored("client-ok-1").get("status").asString == "WAIT_EXCHANGER_TRANSFER" }
            for (id in listOf("client-slip-1", "client-other-1")) {
                assertEquals("NEW", stored(id).get("status").asString)
                assertNull(stored(id).get("clientTransactionHash"))
            }
            assertEquals(0, BigDecimal.ZERO.compareTo(store.balance("ethereum", "0x00000000000000000000000000000000000e0002")))
            assertEquals(0, BigDecimal.ZERO.compareTo(store.balance("ethereum", "0x00000000000000000000000000000000000e0003")))
        }
    }
}
