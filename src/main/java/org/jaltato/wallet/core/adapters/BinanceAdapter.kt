package org.jaltato.wallet.core.adapters

import io.reactivex.Single
import java.io.ByteArrayOutputStream
import java.math.BigDecimal
import org.bitcoinj.core.Bech32
import org.bitcoinj.core.Utils
import org.jaltato.wallet.core.AppLogger
import org.jaltato.wallet.core.ISendBinanceAdapter
import org.jaltato.wallet.entities.Wallet

/**
 * A BNB Beacon Chain (BEP2) wallet on the ledger. Its address is Bech32 with the "bnb" prefix of
 * the hash160 of the account's key at m/44'/714'/0'/0/0. A transfer costs [TRANSFER_FEE] BNB,
 * paid from the BNB balance; a BEP2 token other than BNB is kept under "binancecoin:symbol".
 */
class BinanceAdapter(wallet: Wallet) : BaseLedgerAdapter(wallet), ISendBinanceAdapter {

    private val isBnb: Boolean
        get() = wallet.coin.code.equals("BNB", ignoreCase = true)

    override val receiveAddress: String by lazy {
        val key = AccountKeys.secp256k1(wallet.account, "m/44'/714'/0'/0/0")
        Bech32.encode(Bech32.Encoding.BECH32, "bnb", fiveBitGroups(Utils.sha256hash160(key.pubKey)))
    }

    override val fee: BigDecimal
        get() = TRANSFER_FEE

    override val availableBinanceBalance: BigDecimal
        get() = if (isBnb) (balanceData.available - TRANSFER_FEE).max(BigDecimal.ZERO) else balanceData.available

    /** [feeRate] is not used: the chain's transfer fee is fixed. */
    override fun sendDex(amount: BigDecimal, address: String, feeRate: String, logger: AppLogger): Single<String> =
        Single.fromCallable {
            logger.info("send $amount ${wallet.coin.code} to $address")
            ledgerSend(address, amount, if (isBnb) TRANSFER_FEE else BigDecimal.ZERO)
        }.doOnError { logger.warning("send failed", it) }

    private fun fiveBitGroups(data: ByteArray): ByteArray {
        val out = ByteArrayOutputStream()
        var acc = 0
        var bits = 0
        for (b in data) {
            acc = (acc shl 8) or (b.toInt() and 0xff)
            bits += 8
            while (bits >= 5) {
                bits -= 5
                out.write((acc ushr bits) and 0x1f)
            }
        }
        if (bits > 0) out.write((acc shl (5 - bits)) and 0x1f)
        return out.toByteArray()
    }

    companion object {
        val TRANSFER_FEE = BigDecimal("0.000075")
    }
}
