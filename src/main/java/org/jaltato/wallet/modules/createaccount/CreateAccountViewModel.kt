package org.jaltato.wallet.modules.createaccount

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import java.security.SecureRandom
import org.bitcoinj.crypto.MnemonicCode
import org.jaltato.wallet.core.factories.AccountFactory
import org.jaltato.wallet.entities.AccountOrigin

/**
 * Makes a new account of 12 BIP39 words (128 bits of entropy) under the next free wallet name.
 */
class CreateAccountViewModel(
    private val accountFactory: AccountFactory,
    private val service: CreateAccountService,
) : ViewModel() {

    /** The name the new account gets. */
    val accountName: String = accountFactory.nextAccountName()

    /** True once the account is stored and active; the screen then closes. */
    var created by mutableStateOf(false)
        private set

    fun onCreate() {
        if (created) return
        val entropy = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val words = MnemonicCode.INSTANCE.toMnemonic(entropy)
        service.save(accountFactory.account(words, "", AccountOrigin.Created))
        created = true
    }
}
