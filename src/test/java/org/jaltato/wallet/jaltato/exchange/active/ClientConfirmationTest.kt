package org.jaltato.wallet.jaltato.exchange.active

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.navigation.fragment.NavHostFragment
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.jaltato.wallet.KNOWN_WORDS
import org.jaltato.wallet.R
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.addAccount
import org.jaltato.wallet.core.App
import org.jaltato.wallet.entities.AccountType
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.launchMain
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import standin.Json
import standin.StandInStore

/**
 * The client's orders awaiting confirmation. No screen of the app opens this one yet, so the test
 * goes to its destination as a caller would.
 */
@RunWith(AndroidJUnit4::class)
class ClientConfirmationTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    private val store get() = StandIns.server.store
    private val user = AccountType.Mnemonic(KNOWN_WORDS.split(" "), "").sha3_256Key()

    /** A NEW fiat → BTC order of [session], made a minute ago (its 15 s cancel wait is over). */
    private fun order(id: String, session: String) = Json.obj(
        """{"id":"$id","isExchanger":false,"status":"NEW","cdt":${System.currentTimeMillis() - 60_000},
        "amount1":100,"amount2":0.001,"exchangerConfirmedAmount":0.001,"exchangerId":5,
        "clientWalletAddress":"bc1qclient","clientSessionId":{"sessionId":"$session"},
        "exchangerSettings":{"id":3,"from":{"ticker":"USD","networkName":"fiat","uuid":"usd"},
        "to":{"ticker":"BTC","networkName":"bitcoin","uuid":"bitcoin"}}}"""
    )

    private fun status(id: String) = synchronized(store.exchangeHistory) {
        store.exchangeHistory.first { it.exchange.get("id").asString == id }.exchange.get("status").asString
    }

    private fun waitForText(text: String) =
        compose.waitUntil(20_000) { compose.onAllNodes(hasText(text, substring = true), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun theConfirmationScreenCancelsAnOrder() {
        addAccount()
        val signIns = store.dexUsers.values.count { it == user }
        launchMain().use { scenario ->
            compose.waitUntil(20_000) { store.dexUsers.values.count { it == user } > signIns }
            val session = DexApiKeyManager(App.preferences).sessionPublicKey()
            store.exchangeHistory += StandInStore.HistoryEntry(user, order("confirm-cancel-1", session))
            scenario.onActivity {
                val host = it.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment
                host.navController.navigate(R.id.clientConfirmationFragment)
            }
            // The NEW order's card offers its cancel, its 15 s wait being over.
            waitForText("Cancel order")
            compose.onNode(hasText("Cancel order", substring = true) and hasClickAction() and isEnabled()).performClick()
            compose.waitUntil(10_000) { status("confirm-cancel-1") == "CANCELED" }
        }
    }
}
