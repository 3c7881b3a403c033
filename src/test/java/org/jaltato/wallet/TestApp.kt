package org.jaltato.wallet

import android.content.Intent
import android.os.Bundle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.storage.AccountRecord
import org.jaltato.wallet.core.storage.AccountsStorage
import org.jaltato.wallet.core.storage.ActiveAccount
import org.jaltato.wallet.modules.main.MainActivity

/** The words of a known BIP39 test vector (all "abandon" + "about"). */
val KNOWN_WORDS = (List(11) { "abandon" } + "about").joinToString(" ")

/** Stores a mnemonic account and makes it active, as the app's account storage keeps them. */
fun addAccount(id: String = "account-1", words: String = KNOWN_WORDS): String {
    val dao = App.appDatabase.accountsDao()
    dao.insert(AccountRecord(id, "Wallet 1", AccountsStorage.MNEMONIC, "Created", true, false, words, "", null, 0, false))
    dao.insert(ActiveAccount(0, id))
    return id
}

/** Launches MainActivity as a notification would, with [extras] on the intent. */
fun launchMain(extras: Bundle? = null): ActivityScenario<MainActivity> {
    val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
    extras?.let { intent.putExtras(it) }
    return ActivityScenario.launch(intent)
}
