package org.jaltato.wallet.core.adapters

import io.taldano.solanakit.models.Address
import io.taldano.solanakit.models.FullTransaction
import io.taldano.solanakit.models.Transaction
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.bitcoinj.core.Base58
import org.jaltato.wallet.core.ISendSolanaAdapter
import org.jaltato.wallet.entities.Wallet

/**
 * A Solana wallet on the ledger; its address is the Base58 ed25519 public key at the SLIP-10
 * path m/44'/501'/0'/0'.
 */
abstract class BaseSolanaAdapter(wallet: Wallet) : BaseLedgerAdapter(wallet), ISendSolanaAdapter {

    override val receiveAddress: String by lazy {
        Base58.encode(AccountKeys.ed25519PublicKey(wallet.account, "m/44'/501'/0'/0'"))
    }

    /** What a transfer costs, in the wallet's own coin. */
    protected abstract val fee: BigDecimal

    override val availableBalance: BigDecimal
        get() = (balanceData.available - fee).max(BigDecimal.ZERO)

    override suspend fun send(amount: BigDecimal, to: Address): FullTransaction =
        withContext(Dispatchers.IO) {
            FullTransaction(Transaction(ledgerSend(to.publicKey, amount, fee)))
        }

    override suspend fun sendDex(amount: BigDecimal, recipient: String): String =
        send(amount, Address(recipient)).transaction.hash
}

/** SOL: a transfer pays the base fee of one signature, 5000 lamports. */
class SolanaAdapter(wallet: Wallet) : BaseSolanaAdapter(wallet) {
    override val fee: BigDecimal = BigDecimal.valueOf(5000).movePointLeft(9)
}

/** An SPL token, kept on the ledger under "solana:mint"; the ledger takes no fee in the token. */
class SplAdapter(wallet: Wallet) : BaseSolanaAdapter(wallet) {
    override val fee: BigDecimal = BigDecimal.ZERO
}
