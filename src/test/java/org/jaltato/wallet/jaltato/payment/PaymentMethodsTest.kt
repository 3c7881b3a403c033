package org.jaltato.wallet.jaltato.payment

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.jaltato.wallet.R
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.waitForSignIn
import org.jaltato.wallet.addAccount
import org.jaltato.wallet.core.App
import org.jaltato.wallet.destination
import org.jaltato.wallet.entities.AccountType
import org.jaltato.wallet.launchMain
import org.jaltato.wallet.modules.main.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h914dp")
class PaymentMethodsTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    private val store get() = StandIns.server.store

    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    private fun waitForNoText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isEmpty() }

    /** Signs [words] in, opens Settings → Payment methods and waits for the list. Returns the user. */
    private fun ActivityScenario<MainActivity>.openPaymentMethods(user: String, signIns: Int) {
        compose.waitForSignIn(user, signIns)
        compose.onNodeWithText("Settings").performClick()
        compose.onNodeWithText("Payment methods").performScrollTo().performClick()
        compose.waitUntil(10_000) { destination() == R.id.paymentMethodsSettingsFragment }
    }

    private fun launchAs(words: String, block: ActivityScenario<MainActivity>.(String) -> Unit) {
        addAccount(words = words)
        val user = AccountType.Mnemonic(words.split(" "), "").sha3_256Key()
        val signIns = store.dexUsers.values.count { it == user }
        launchMain().use {
            it.openPaymentMethods(user, signIns)
            it.block(user)
        }
    }

    @Test
    fun settingsListsTheUsersSavedMethods() {
        val words = "cat swing flag economy stadium alone churn speed unique patch report train"
        val user = AccountType.Mnemonic(words.split(" "), "").sha3_256Key()
        store.paymentMethods[user] = java.util.Collections.synchronizedList(mutableListOf(standin.Json.obj(
            """{"userPaymentMethodId":1,"currency":{"id":2,"iso":"EUR","name":"Euro"},
            "data":"{\"CARD_NUMBER\":\"4111111111111111\"}","paymentMethod":{"paymentMethodId":1,"name":"Visa card"}}"""
        )))
        launchAs(words) {
            waitForText("**** 1111")
            compose.onNodeWithText("EUR").assertExists()
            compose.onNodeWithText("Visa card").assertExists()
        }
    }
}
