package org.jaltato.wallet.core.adapters.zcash

import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.bitcoinj.core.Base58
import org.bitcoinj.core.Sha256Hash
import org.bitcoinj.core.Utils
import org.jaltato.wallet.core.AppLogger
import org.jaltato.wallet.core.ISendZcashAdapter
import org.jaltato.wallet.core.adapters.AccountKeys
import org.jaltato.wallet.core.adapters.BaseLedgerAdapter
import org.jaltato.wallet.entities.Wallet

/**
 * A Zcash wallet on the ledger, with a transparent address: Base58Check of the two version
 * bytes 0x1C 0xB8 and the hash160 of the account's key at m/44'/133'/0'/0/0. A transfer costs
 * the default fee of [FEE] ZEC.
 */
class ZcashAdapter(wallet: Wallet) : BaseLedgerAdapter(wallet), ISendZcashAdapter {

    override val receiveAddress: String by lazy {
        val key = AccountKeys.secp256k1(wallet.account, "m/44'/133'/0'/0/0")
        val payload = byteArrayOf(0x1C, 0xB8.toByte()) + Utils.sha256hash160(key.pubKey)
        val checksum = Sha256Hash.hashTwice(payload).copyOfRange(0, 4)
        Base58.encode(payload + checksum)
    }

    override val fee: BigDecimal
        get() = FEE

    override val availableBalance: BigDecimal
        get() = (balanceData.available - FEE).max(BigDecimal.ZERO)

    /** [feeRate] is not used: a transparent transfer pays the default fee. */
    override suspend fun sendDex(amount: BigDecimal, address: String, feeRate: String, logger: AppLogger): String =
        sendDex(amount, address, logger)

    override suspend fun sendDex(amount: BigDecimal, address: String, logger: AppLogger): String =
        withContext(Dispatchers.IO) {
            logger.info("send $amount ZEC to $address")
            try {
                ledgerSend(address, amount, FEE)
            } catch (e: Exception) {
                logger.warning("send failed", e)
                throw e
            }
        }

    companion object {
        private val FEE = BigDecimal("0.00001")
    }
}
