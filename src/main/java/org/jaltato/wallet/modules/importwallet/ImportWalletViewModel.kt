package org.jaltato.wallet.modules.importwallet

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import org.bitcoinj.crypto.MnemonicCode
import org.bitcoinj.crypto.MnemonicException
import org.jaltato.wallet.R
import org.jaltato.wallet.core.factories.AccountFactory
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.entities.AccountOrigin
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.modules.createaccount.CreateAccountService

/**
 * Restores an account from its BIP39 words and optional passphrase. The words must be 12, 15,
 * 18, 21 or 24 words of the English BIP39 list whose checksum holds; otherwise [error] says why
 * and nothing is stored.
 */
class ImportWalletViewModel(
    private val accountFactory: AccountFactory,
    private val service: CreateAccountService,
    private val dexApiKeyManager: DexApiKeyManager,
) : ViewModel() {

    /** Why the last words were refused; null while there is nothing to say. */
    var error by mutableStateOf<String?>(null)
        private set

    /** True once the account is stored and active; the screen then closes. */
    var imported by mutableStateOf(false)
        private set

    fun onImport(text: String, passphrase: String) {
        if (imported) return
        val words = text.trim().lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }
        error = check(words)
        if (error != null) return
        service.save(accountFactory.account(words, passphrase, AccountOrigin.Restored, isBackedUp = true))
        // The exchanger's reserves are enabled at the next exchanger login after a restore.
        dexApiKeyManager.restored(true)
        imported = true
    }

    private fun check(words: List<String>): String? {
        if (words.size !in WORD_COUNTS) {
            return Translator.getString(R.string.ImportWallet_Error_WordCount)
        }
        return try {
            MnemonicCode.INSTANCE.check(words)
            null
        } catch (e: MnemonicException.MnemonicWordException) {
            Translator.getString(R.string.ImportWallet_Error_InvalidWord, e.badWord)
        } catch (e: MnemonicException.MnemonicChecksumException) {
            Translator.getString(R.string.ImportWallet_Error_Checksum)
        } catch (e: MnemonicException) {
            Translator.getString(R.string.ImportWallet_Error_WordCount)
        }
    }

    companion object {
        private val WORD_COUNTS = setOf(12, 15, 18, 21, 24)
    }
}
