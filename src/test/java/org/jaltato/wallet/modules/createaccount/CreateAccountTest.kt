/*
 * Walks the create flow from the start screen without an account: Create, accept the terms dialog,
 * confirm the offered name, then land on the Balance tab. The new account is read back from
 * accountManager, and its words are checked for count, word list and checksum, along with the
 * wallets it starts with.
 */
package org.jaltato.wallet.modules.createaccount

import android.content.DialogInterface
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.bitcoinj.crypto.MnemonicCode
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.core.App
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
class CreateAccountTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StandIns()).around(compose)

    @Test
    fun createdAccountShowsItsWalletsOnTheBalanceTab() {
        launchMain().use {
            compose.onNodeWithText("Create").performClick()
            // The terms dialog is a platform AlertDialog, so it is reached through Robolectric's
            // shadow instead of Compose.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            compose.onNodeWithText("Wallet 1").assertExists()
            // This second Create is on the name screen, which offers Wallet 1.
            compose.onNodeWithText("Create").performClick()

            // Account creation finishes asynchronously; the BTC card appearing marks the Balance
            // tab as filled.
            compose.waitUntil(5_000) { compose.onAllNodes(hasText("BTC")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("My balance").assertExists()
            compose.onNodeWithText("ETH").assertExists()

            val account = App.accountManager.activeAccount!!
            assertEquals("Wallet 1", account.name)
            assertEquals(AccountOrigin.Created, account.origin)
            val words = (account.type as AccountType.Mnemonic).words
            assertEquals(12, words.size)
            // check throws if a word is not in the list or the checksum fails, so passing means
            // the phrase is valid.
            MnemonicCode.INSTANCE.check(words)
            // Exactly BTC then ETH are enabled, in that order.
            assertEquals(listOf("BTC", "ETH"), App.walletManager.activeWallets.map { it.coin.code })
        }
    }
}
