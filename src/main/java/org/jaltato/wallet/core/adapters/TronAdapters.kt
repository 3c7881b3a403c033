package org.jaltato.wallet.core.adapters

import io.taldano.marketkit.models.TokenType
import io.taldano.tronkit.TronKit
import io.taldano.tronkit.models.Address
import io.taldano.tronkit.network.Network
import io.taldano.tronkit.transaction.Fee
import io.taldano.tronkit.transaction.Signer
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.BalanceData
import org.jaltato.wallet.core.ISendTronAdapter
import org.jaltato.wallet.core.managers.TronKitWrapper
import org.jaltato.wallet.entities.Wallet

/**
 * A Tron wallet on the ledger; its address is the account's key at m/44'/195'/0'/0/0. Fees are
 * the Tron kit's estimate from the node: bandwidth beyond the free bandwidth, a new recipient's
 * activation, and a TRC20 transfer's energy, all paid in TRX.
 */
abstract class BaseTronAdapter(wallet: Wallet) : BaseLedgerAdapter(wallet), ISendTronAdapter {

    private val key by lazy { AccountKeys.secp256k1(wallet.account, "m/44'/195'/0'/0/0") }

    val address: Address by lazy {
        Address(AccountKeys.keccakAddress(key))
    }

    override val receiveAddress: String
        get() = address.base58

    protected val tronKit: TronKit by lazy {
        TronKit.getInstance(App.instance, address, Network.Mainnet, App.appConfigProvider.trongridApiKeys, wallet.account.id)
    }

    override val tronKitWrapper: TronKitWrapper by lazy { TronKitWrapper(tronKit, Signer(key.privKeyBytes)) }

    override val decimal: Int
        get() = wallet.decimal

    protected fun sun(fees: List<Fee>): BigDecimal = BigDecimal.valueOf(fees.sumOf { it.feeInSuns }).movePointLeft(TRX_DECIMALS)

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

/** TRX: the estimated fee is paid with the transfer. */
class TronAdapter(wallet: Wallet) : BaseTronAdapter(wallet) {

    override val trxBalanceData: BalanceData
        get() = balanceData

    override val contractAddress: Address? = null

    override suspend fun estimateFee(amount: BigDecimal, toAddress: Address): List<Fee> =
        tronKit.estimateFee(tronKit.transferContract(amount.movePointRight(TRX_DECIMALS).toBigInteger(), toAddress))

    override suspend fun sendDex(amount: BigDecimal, toAddress: Address, feeLimit: Long?): String {
        val fee = sun(estimateFee(amount, toAddress))
        return withContext(Dispatchers.IO) { ledgerSend(toAddress.base58, amount, fee) }
    }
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

    private val trxReads = Reads()

    override fun refresh() {
        super.refresh()
        val read = trxReads.next()
        Schedulers.io().scheduleDirect {
            try {
                val balance = LedgerClient.balance(wallet.token.blockchainType.uid, receiveAddress)
                trxReads.keepIfNewest(read) { trxBalanceData = BalanceData(balance) }
            } catch (e: Exception) {
                // The TRX balance stays as last read; the token balance state reports the node.
            }
        }
    }

    override suspend fun estimateFee(amount: BigDecimal, toAddress: Address): List<Fee> =
        tronKit.estimateFee(
            tronKit.transferTrc20TriggerSmartContract(contractAddress, toAddress, amount.movePointRight(wallet.decimal).toBigInteger())
        )

    /** Needs TRX for the estimated fee, or for [feeLimit] sun when one is given. */
    override suspend fun sendDex(amount: BigDecimal, toAddress: Address, feeLimit: Long?): String {
        val fee = feeLimit?.let { BigDecimal.valueOf(it).movePointLeft(TRX_DECIMALS) } ?: sun(estimateFee(amount, toAddress))
        check(trxBalanceData.available >= fee) { "Not enough TRX to pay the energy of the transfer" }
        return super.sendDex(amount, toAddress, feeLimit)
    }
}

private const val TRX_DECIMALS = 6
