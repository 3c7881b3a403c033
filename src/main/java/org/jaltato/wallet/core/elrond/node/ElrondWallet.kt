/*
 * Holds a bech32 address with its private key, which is derived from a mnemonic. It signs
 * transactions with that key. Key-derivation IOExceptions are rethrown as the library's
 * CannotDeriveKeysException.
 */
package org.jaltato.wallet.core.elrond.node

import com.elrond.erdkotlin.Exceptions
import com.elrond.erdkotlin.domain.transaction.models.Transaction
import com.elrond.erdkotlin.domain.wallet.models.Address
import com.elrond.erdkotlin.domain.wallet.models.Wallet
import java.io.IOException

class ElrondWallet(val address: String, val privateKey: String) {
        var privateKeyHex = ""
        var publicKeyHex = ""

        companion object {
            @Throws(Exceptions.CannotDeriveKeysException::class)
            fun createFromMnemonic(mnemonic: String, addressIndex: Int): ElrondWallet {
                try {
                    val wallet = Wallet.createFromMnemonic(mnemonic, addressIndex)
                    val bech32Address = Address.fromHex(wallet.publicKeyHex).bech32
                    return ElrondWallet(bech32Address, wallet.privateKeyHex)
                } catch (e: IOException) {
                    throw Exceptions.CannotDeriveKeysException()
                }
            }
        }

        @Throws(Exceptions.CannotDeriveKeysException::class, Exceptions.CannotSerializeTransactionException::class)
        fun sign(transaction: Transaction): String {
            try {
                val elrodWallet = Wallet.createFromPrivateKey(privateKey)
                return elrodWallet.sign(transaction.serialize())
            } catch (e: IOException) {
                throw Exceptions.CannotDeriveKeysException()
            }
        }
    }
