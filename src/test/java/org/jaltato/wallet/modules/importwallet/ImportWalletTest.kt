/*
 * Walks the import flow from the start screen without an account: Import, accept the terms, type a
 * recovery phrase and submit. A good phrase must yield a restored account whose Bitcoin and
 * Ethereum receive addresses match fixed values for KNOWN_WORDS. Bad phrases must each show their
 * own error and leave no account stored. enterWords clears the field first, so several phrases can
 * be tried in turn on one screen.
 */
package org.jaltato.wallet.modules.importwallet

import android.content.DialogInterface
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.taldano.marketkit.models.BlockchainType
import org.jaltato.wallet.KNOWN_WORDS
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.core.App
import org.jaltato.wallet.entities.AccountOrigin
import org.jaltato.wallet.launchMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(AndroidJUnit4::class)
class ImportWalletTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    /** From the start without an account: Import, agree to the terms. */
    private fun openImport() {
        compose.onNodeWithText("Import").performClick()
        // The terms dialog is a platform AlertDialog, reached through Robolectric's shadow.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        compose.onNodeWithText("Import wallet").assertExists()
    }

    private fun enterWords(words: String) {
        // Clears first so a new phrase is not appended to one that was refused.
        compose.onNodeWithText("Recovery phrase").performTextClearance()
        compose.onNodeWithText("Recovery phrase").performTextInput(words)
        // performScrollTo brings the button into view in case it sits below the field.
        compose.onNodeWithText("Import").performScrollTo().performClick()
    }

    @Test
    fun importedWordsRestoreTheirAddresses() {
        launchMain().use {
            openImport()
            // Adds leading and trailing blanks, doubled spaces, newlines and upper case around the
            // known words; the import still succeeds with them.
            enterWords("  " + KNOWN_WORDS.uppercase().replace(" ", "  \n") + " ")

            compose.waitUntil(5_000) { compose.onAllNodes(hasText("BTC")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("My balance").assertExists()
            compose.onNodeWithText("ETH").assertExists()

            val account = App.accountManager.activeAccount!!
            assertEquals(AccountOrigin.Restored, account.origin)
            // Restoring an account also marks the dex API keys as restored.
            assertTrue(App.dexApiKeyManager.isRestored())
            val addresses = App.walletManager.activeWallets.associate {
                // The !! fails the test if an active wallet has no receive adapter.
                it.token.blockchainType to App.adapterManager.getReceiveAdapterForWallet(it)!!.receiveAddress
            }
            assertEquals("bc1qcr8te4kr609gcawutmrza0j4xv80jy8z306fyu", addresses[BlockchainType.Bitcoin])
            // Ethereum's address is compared in lower case so letter case does not matter.
            assertEquals("0x9858effd232b4033e47d90003d41ec34ecaeda94", addresses[BlockchainType.Ethereum]!!.lowercase())
        }
    }

    @Test
    fun wrongWordsAreRefused() {
        launchMain().use {
            openImport()
            // Eleven valid words plus one not in the list; the error names that word.
            enterWords(List(11) { "abandon" }.joinToString(" ") + " abandonn")
            compose.onNodeWithText("\"abandonn\" is not a recovery phrase word").assertExists()

            // Twelve list words whose checksum does not match.
            enterWords(List(12) { "abandon" }.joinToString(" "))
            compose.onNodeWithText("The words do not form a valid recovery phrase (checksum mismatch)").assertExists()

            // Eleven words is not an allowed count.
            enterWords(List(11) { "abandon" }.joinToString(" "))
            compose.onNodeWithText("Enter 12, 15, 18, 21 or 24 words").assertExists()

            // After all three refusals the import screen is still shown and no account exists.
            compose.onNodeWithText("Import wallet").assertExists()
            assertNull(App.accountManager.activeAccount)
            assertTrue(App.accountManager.accounts.isEmpty())
        }
    }
}
