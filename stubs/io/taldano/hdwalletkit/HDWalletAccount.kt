// Stand-in for the io.taldano HD wallet kit: the receive and change keys below one account key.
package io.taldano.hdwalletkit

class HDWalletAccount(val accountKey: HDKey) {

    /** The key accountKey/0/index (external) or accountKey/1/index (change). */
    fun publicKey(index: Int, external: Boolean): HDKey =
        accountKey.derive(if (external) 0 else 1, false).derive(index, false)
}
