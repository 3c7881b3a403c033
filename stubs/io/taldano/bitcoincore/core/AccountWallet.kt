// Stand-in for the io.taldano Bitcoin core kit: public keys of one HD account.
package io.taldano.bitcoincore.core

import io.taldano.bitcoincore.models.PublicKey
import io.taldano.hdwalletkit.HDWalletAccount

/** gapLimit is how many unused keys in a row the account looks ahead. */
class AccountWallet(private val hdWallet: HDWalletAccount, val gapLimit: Int) {

    /** The receive (external) or change keys at the given indexes. */
    fun publicKeys(indices: IntRange, external: Boolean): List<PublicKey> =
        indices.map { index ->
            val key = hdWallet.publicKey(index, external)
            PublicKey(key.path, key.pubKey)
        }
}
