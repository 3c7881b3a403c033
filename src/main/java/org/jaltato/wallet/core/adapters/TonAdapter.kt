package org.jaltato.wallet.core.adapters

import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jaltato.wallet.core.ISendTonAdapter
import org.jaltato.wallet.entities.AccountType
import org.jaltato.wallet.entities.Wallet

/**
 * A TON wallet on the ledger. A watched account's address is the one it was added with; a
 * mnemonic account's is written in raw form, "0:" and the hex of the SHA-256 of its ed25519
 * public key at m/44'/607'/0'. A watched account cannot send.
 */
class TonAdapter(wallet: Wallet) : BaseLedgerAdapter(wallet), ISendTonAdapter {

    override val receiveAddress: String by lazy {
        when (val type = wallet.account.type) {
            is AccountType.TonAddress -> type.address
            is AccountType.Mnemonic -> {
                val publicKey = AccountKeys.ed25519PublicKey(wallet.account, "m/44'/607'/0'")
                val hash = java.security.MessageDigest.getInstance("SHA-256").digest(publicKey)
                "0:" + hash.joinToString("") { "%02x".format(it) }
            }
        }
    }

    override val availableBalance: BigDecimal
        get() = (balanceData.available - FEE).max(BigDecimal.ZERO)

    override suspend fun estimateFee(): BigDecimal = FEE

    override suspend fun sendDex(amount: BigDecimal, recipient: String, memo: String?): String {
        check(!wallet.account.isWatchAccount) { "A watched TON address cannot send" }
        return withContext(Dispatchers.IO) {
            ledgerSend(recipient, amount, FEE, memo?.ifEmpty { null })
        }
    }

    companion object {
        /** The forward and storage fees of a plain transfer, 0.01 TON. */
        private val FEE = BigDecimal("0.01")
    }
}
