package org.jaltato.wallet.core.adapters

import io.taldano.marketkit.models.TokenType
import io.taldano.tronkit.models.Address
import io.taldano.tronkit.transaction.Fee
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jaltato.wallet.core.BalanceData
import org.jaltato.wallet.core.ISendTronAdapter
import org.jaltato.wallet.entities.Wallet

/**
 * A Tron wallet on the ledger; its address is the account's key at m/44'/195'/0'/0/0. A TRX
 * transfer is paid by free bandwidth and costs nothing; a TRC20 transfer may burn TRX for energy
 * up to its fee limit.
 */
abstract class BaseTronAdapter(wallet: Wallet) : BaseLedgerAdapter(wallet), ISendTronAdapter {

    val address: Address by lazy {
        Address(AccountKeys.keccakAddress(AccountKeys.secp256k1(wallet.account, "m/44'/195'/0'/0/0")))
    }

    override val receiveAddress: String
        get() = address.base58

    override suspend fun sendDex(recipient: String, amount: BigDecimal): String {
        val toAddress = Address.fromBase58(recipient)
        val feeLimit = estimateFee(amount, toAddress).filterIsInstance<Fee.Energy>().firstOrNull()?.feeInSuns
        return sendDex(amount, toAddress, feeLimit)
    }

    override suspend fun sendDex(amount: BigDecimal, toAddress: Address, feeLimit: Long?): String =
        withContext(Dispatchers.IO) {
            ledgerSend(toAddress.base58, amount, BigDecimal.ZERO)
        }
}

class TronAdapter(wallet: Wallet) : BaseTronAdapter(wallet) {

    override val trxBalanceData: BalanceData
        get() = balanceData

    override val contractAddress: Address? = null

    override suspend fun estimateFee(amount: BigDecimal, toAddress: Address): List<Fee> = emptyList()
}

/**
 * A TRC20 token; its TRX, which pays the energy, is read from the ledger with the token's
 * balance. A send needs TRX enough for the energy estimate; the ledger itself takes no fee.
 */
class Trc20Adapter(wallet: Wallet) : BaseTronAdapter(wallet) {

    override val contractAddress: Address =
        Address.fromBase58((wallet.token.type as TokenType.Eip20).address)

    @Volatile
    override var trxBalanceData: BalanceData = BalanceData(BigDecimal.ZERO)
        private set

    override fun refresh() {
        super.refresh()
        Schedulers.io().scheduleDirect {
            try {
                trxBalanceData = BalanceData(LedgerClient.balance(wallet.token.blockchainType.uid, receiveAddress))
            } catch (e: Exception) {
                // The TRX balance stays as last read; the token balance state reports the node.
            }
        }
    }

    /** A TRC20 transfer burns about [TRANSFER_ENERGY_FEE] sun of TRX for its energy. */
    override suspend fun estimateFee(amount: BigDecimal, toAddress: Address): List<Fee> =
        listOf(Fee.Energy(TRANSFER_ENERGY_FEE))

    override suspend fun sendDex(amount: BigDecimal, toAddress: Address, feeLimit: Long?): String {
        val fee = BigDecimal.valueOf(TRANSFER_ENERGY_FEE).movePointLeft(TRX_DECIMALS)
        check(trxBalanceData.available >= fee) { "Not enough TRX to pay the energy of the transfer" }
        return super.sendDex(amount, toAddress, feeLimit)
    }

    companion object {
        const val TRANSFER_ENERGY_FEE = 13_800_000L
        private const val TRX_DECIMALS = 6
    }
}
