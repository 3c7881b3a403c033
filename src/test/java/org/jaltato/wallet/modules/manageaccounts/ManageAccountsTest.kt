/*
 * Checks account management under Settings, Manage keys. account() stores restored mnemonic
 * accounts with one enabled wallet each and makes each new one active, so the last call decides
 * which account the Balance tab opens with. One test switches accounts and expects the tab to
 * follow; the other adds accounts by create and by import and checks the default names they get.
 */
package org.jaltato.wallet.modules.manageaccounts

import android.content.DialogInterface
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.jaltato.wallet.KNOWN_WORDS
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.storage.EnabledWallet
import org.jaltato.wallet.entities.Account
import org.jaltato.wallet.entities.AccountOrigin
import org.jaltato.wallet.entities.AccountType
import org.jaltato.wallet.launchMain
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(AndroidJUnit4::class)
class ManageAccountsTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    /** Stores an account named [name] holding the one wallet of [tokenQueryId], and makes it active. */
    private fun account(id: String, name: String, tokenQueryId: String) {
        // Every account made here shares the KNOWN_WORDS phrase; they differ by id, name and
        // wallet.
        App.accountManager.save(Account(id, name, AccountType.Mnemonic(KNOWN_WORDS.split(" "), ""), AccountOrigin.Restored, 0, true))
        // Writes the enabled-wallet row straight through the DAO, keyed by a token query id such
        // as bitcoin|native.
        App.appDatabase.walletsDao().insert(EnabledWallet(tokenQueryId, id, 0, null, null, null))
        // Each call makes its account active, so after two calls the second one is.
        App.accountManager.setActiveAccountId(id)
    }

    private fun waitForText(text: String) =
        compose.waitUntil(5_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun selectingAnAccountInManageKeysChangesTheBalanceTab() {
        account("account-1", "Bitcoin wallet", "bitcoin|native")
        account("account-2", "Ether wallet", "ethereum|native")
        launchMain().use {
            // account-2 was made active last, so its ETH card shows and BTC does not.
            waitForText("ETH")
            compose.onNodeWithText("BTC").assertDoesNotExist()

            compose.onNodeWithText("Settings").performClick()
            compose.onNodeWithText("Manage keys").performClick()
            compose.onNodeWithText("Ether wallet").assertExists()
            // Active marks the current account, which is still the Ether wallet.
            compose.onNodeWithText("Active").assertExists()
            // Tapping a row makes that account active.
            compose.onNodeWithText("Bitcoin wallet").performClick()

            compose.onNodeWithText("Balance").performClick()
            waitForText("BTC")
            compose.onNodeWithText("ETH").assertDoesNotExist()
            // The Balance tab follows the new active account.
            assertEquals("account-1", App.accountManager.activeAccount?.id)
        }
    }

    @Test
    fun createAndImportInManageKeysAddAnotherAccount() {
        account("account-1", "Bitcoin wallet", "bitcoin|native")
        launchMain().use {
            waitForText("BTC")
            compose.onNodeWithText("Settings").performClick()
            compose.onNodeWithText("Manage keys").performClick()
            compose.onNodeWithText("Create wallet").performClick()
            // The terms dialog is a platform AlertDialog, reached through Robolectric's shadow.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // The name screen offers Wallet 2, the next default name after one account.
            compose.onNodeWithText("Create").performClick()
            // Waits on the active account's name because creation finishes asynchronously.
            compose.waitUntil(5_000) { App.accountManager.activeAccount?.name == "Wallet 2" }

            // Back on the Settings tab.
            compose.onNodeWithText("Manage keys").performClick()
            compose.onNodeWithText("Import wallet").performClick()
            // The imported account gets the next default name, Wallet 3.
            compose.onNodeWithText("Recovery phrase").performTextInput("letter advice cage absurd amount doctor acoustic avoid letter advice cage above")
            compose.onNodeWithText("Import").performScrollTo().performClick()
            compose.waitUntil(5_000) { App.accountManager.activeAccount?.name == "Wallet 3" }
            // Names are sorted, so the test does not rely on the order accountManager keeps.
            assertEquals(listOf("Bitcoin wallet", "Wallet 2", "Wallet 3"), App.accountManager.accounts.map { it.name }.sorted())
        }
    }
}
