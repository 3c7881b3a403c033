/*
 * Derives a BIP49 key from a mnemonic seed on Bitcoin main net, then logs the public keys and
 * addresses for a batch of external and internal indices, followed by the master public key. All
 * the work happens in one call to test, which returns nothing and stores nothing.
 */
package org.jaltato.wallet.jaltato.exchange

import android.util.Log

import cash.z.ecc.android.sdk.ext.toHex

import io.taldano.bitcoincore.apisync.legacy.PublicKeyFetcher
import io.taldano.bitcoincore.core.AccountWallet
import io.taldano.bitcoincore.core.Wallet
import io.taldano.bitcoincore.core.scriptType
import io.taldano.bitcoincore.models.PublicKey
import io.taldano.bitcoincore.utils.AddressConverterChain
import io.taldano.bitcoincore.utils.Base58AddressConverter
import io.taldano.bitcoincore.utils.SegwitAddressConverter
import io.taldano.bitcoinkit.MainNet
import io.taldano.hdwalletkit.HDExtendedKey
import io.taldano.hdwalletkit.HDWallet
import io.taldano.hdwalletkit.HDWalletAccount
import io.taldano.marketkit.models.TokenType

import org.jaltato.wallet.core.purpose
import org.jaltato.wallet.entities.AccountType

class BtcUtil {

    companion object {
        fun test(accountType: AccountType.Mnemonic) {
            val network = MainNet()
            val seed = accountType.seed
            // The seed becomes an extended key under BIP49, and its key feeds both the HD wallet
            // and the public key fetcher below.
            val key = HDExtendedKey(seed, HDWallet.Purpose.BIP49)
            val purpose = TokenType.Derived(TokenType.Derivation.Bip49).derivation.purpose
            val hdWallet = HDWallet(key.key, network.coinType, purpose)
            val wallet = Wallet(hdWallet, 100)

            val master = hdWallet.masterKey

            val pubKey = master.pubKey
            val hex1 = pubKey.toHex()

            // The chain holds a segwit converter built from the network's human-readable part and
            // a Base58 converter, so each key can be turned into an address for the purpose's
            // script type.
            val converter = AddressConverterChain()
            converter.prependConverter(SegwitAddressConverter(network.addressSegwitHrp))
            converter.prependConverter(
                Base58AddressConverter(
                    network.addressVersion,
                    network.addressScriptVersion
                )
            )

            // Both batch records are fresh, so only their default values are read.
            val external: KeyBlockHashBatchInfo = KeyBlockHashBatchInfo()
            val internal: KeyBlockHashBatchInfo = KeyBlockHashBatchInfo()

            // With the defaults, 100 - 0 + (-1) + 1 = 100, so each range below is 0 until 100.
            val externalGapLimit: Int = 100 - external.prevCount + external.prevLastUsedIndex + 1
            val internalGapLimit: Int = 100 - internal.prevCount + internal.prevLastUsedIndex + 1
            val factory: PublicKeyFetcher = PublicKeyFetcher(AccountWallet(HDWalletAccount(key.key), 100))

            // The flag is true for the external range and false for the internal one.
            val externalPublicKeys = factory.publicKeys(external.startIndex until external.startIndex + externalGapLimit, true)
            val internalPublicKeys = factory.publicKeys(internal.startIndex until internal.startIndex + internalGapLimit, false)

            // Each key is logged with its path and its converted address.
            externalPublicKeys.forEach {
                Log.e("PUBKEY", "PATH:${it.path}  PUBKEY:${it.publicKey.toHex()}")
                Log.e("PUBKEY", "ADDRESS:${converter.convert(it, purpose.scriptType).stringValue}")
            }
            Log.e("PUBKEY", "---------------------------------------------")

            internalPublicKeys.forEach {
                Log.e("PUBKEY", "PATH:${it.path}  PUBKEY:${it.publicKey.toHex()}")
                Log.e("PUBKEY", "ADDRESS:${converter.convert(it, purpose.scriptType).stringValue}")
            }

            // This hex comes from the master key, read before any batch is derived.
            Log.e("PUBKEY", "PUBKEY:${hex1}")
        }

        /**
         * Mutable batch state, where a last used index of -1 means no index is used yet.
         */
        private data class KeyBlockHashBatchInfo(
            var publicKeys: List<PublicKey> = listOf(),
            var prevCount: Int = 0,
            var prevLastUsedIndex: Int = -1,
            var startIndex: Int = 0
        )

    }



}
