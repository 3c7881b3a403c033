/*
 * One Robolectric test signs in a fixed mnemonic and reads the KYC state both on the Settings
 * screen and through dexApiKeyManager. It then completes verification over HTTP, outside the app,
 * and switches tabs so the screen reads the state again.
 */
package org.jaltato.wallet.jaltato.kyc

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.waitForSignIn
import org.jaltato.wallet.addAccount
import org.jaltato.wallet.core.App
import org.jaltato.wallet.entities.AccountType
import org.jaltato.wallet.launchMain
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The Settings tab's KYC row shows the backend's verification status and follows it. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h914dp")
class KycStatusTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    private val store get() = StandIns.server.store
    /**
     * One client serves both requests of the test.
     */
    private val http = OkHttpClient()

    /** A BIP39 test vector no other test signs in with: the stand-in keeps each user's verification for the run. */
    private val words = "cat swing flag economy stadium alone churn speed unique patch report train"
    private val user = AccountType.Mnemonic(words.split(" "), "").sha3_256Key()

    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun kycRowShowsTheVerificationStatusAndItsChange() {
        addAccount(words = words)
        val signIns = store.dexUsers.values.count { it == user }
        launchMain().use {
            compose.waitForSignIn(user, signIns)
            compose.onNodeWithText("Settings").performClick()
            waitForText("Pending")
            // The stored key holds the backend's raw status, PENDING, while the screen shows
            // Pending.
            assertEquals("PENDING", App.dexApiKeyManager.loadKycKey())

            // The user completes the backend's form.
            val apiKey = App.dexApiKeyManager.loadDexApiKey()!!
            // The API key saved at sign-in is sent as X-API-KEY; the JSON reply is kept as a raw
            // string.
            val kyc = http.newCall(Request.Builder().url("http://127.0.0.1:18080/api/kyc").header("X-API-KEY", apiKey).build())
                .execute().use { r -> r.body!!.string() }
            // Takes the first verificationUrl value from the raw body with a regex; the !! throws
            // if there is none.
            val formUrl = Regex("\"verificationUrl\":\"([^\"]+)\"").find(kyc)!!.groupValues[1]
            // An empty POST to that URL submits the form, and the test requires status 200.
            http.newCall(Request.Builder().url(formUrl).post(ByteArray(0).toRequestBody()).build()).execute().use { r -> assertEquals(200, r.code) }

            // Coming back to the tab reads the status again.
            compose.onNodeWithText("Balance").performClick()
            compose.onNodeWithText("Settings").performClick()
            waitForText("Verified")
            assertEquals("VERIFIED", App.dexApiKeyManager.loadKycKey())
        }
    }
}
