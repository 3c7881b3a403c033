// Stand-in for the io.taldano Bitcoin core kit: hands out the public keys an API sync looks up.
package io.taldano.bitcoincore.apisync.legacy

import io.taldano.bitcoincore.core.AccountWallet
import io.taldano.bitcoincore.models.PublicKey

class PublicKeyFetcher(private val accountWallet: AccountWallet) {

    /** The receive (external) or change keys at the given indexes. */
    fun publicKeys(indices: IntRange, external: Boolean): List<PublicKey> =
        accountWallet.publicKeys(indices, external)
}
