package org.jaltato.wallet.core

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.taldano.bitcoincore.core.IPluginData
import io.taldano.ethereumkit.models.Address
import io.taldano.ethereumkit.models.TransactionData
import io.taldano.marketkit.models.BlockchainType
import io.taldano.marketkit.models.Token
import io.taldano.solanakit.models.FullTransaction
import io.taldano.tronkit.transaction.Fee
import java.math.BigDecimal
import java.util.Date
import org.jaltato.wallet.entities.Account
import org.jaltato.wallet.entities.LastBlockInfo
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.entities.transactionrecords.TransactionRecord
import org.jaltato.wallet.jaltato.multisig.network.models.multisig.TransactionObj
import org.jaltato.wallet.modules.transactions.FilterTransactionType
import io.taldano.solanakit.models.Address as SolanaAddress
import io.taldano.tronkit.models.Address as TronAddress

/**
 * Where an adapter is in reaching its chain. Syncing may say how far it has got (progress in
 * percent) and up to which block date; NotSynced carries the error that stopped it.
 */
sealed class AdapterState {
    object Synced : AdapterState()
    data class Syncing(val progress: Int? = null, val lastBlockDate: Date? = null) : AdapterState()
    data class NotSynced(val error: Throwable) : AdapterState()
}

/**
 * A balance in whole coins: available can be spent now, locked cannot yet (e.g. time-locked
 * outputs). total is their sum.
 */
data class BalanceData(val available: BigDecimal, val locked: BigDecimal = BigDecimal.ZERO) {
    val total: BigDecimal
        get() = available + locked
}

/**
 * Thrown by a transactions adapter asked for a transaction type it cannot filter by.
 */
class UnsupportedFilterException : Exception()

/**
 * The recommended fee rate for a UTXO chain, in the unit its adapters take (satoshi per byte).
 */
data class FeeRates(val recommended: Int)

interface IFeeRateProvider {
    suspend fun getFeeRates(): FeeRates
}

interface IAccountManager {
    /** The account the wallet currently works with, null when there is none. */
    val activeAccount: Account?

    /** Makes the account with [id] the active one; an unknown or deleted id changes nothing. */
    fun setActiveAccountId(id: String)

    /** Emits each time another account becomes the active one. */
    val activeAccountObservable: Observable<Unit>

    /** The stored accounts that are not deleted. */
    val accounts: List<Account>

    /** Stores [account], replacing a stored one of the same id. */
    fun save(account: Account)
}

interface IWalletManager {
    val activeWallets: List<Wallet>

    /** Emits the new list of active wallets whenever it changes. */
    val activeWalletsUpdatedObservable: Observable<List<Wallet>>

    /**
     * The active wallet of the coin with this ticker on the network the exchange server calls
     * networkName, holding a token of networkType (null for a chain's own coin); null if none.
     */
    fun getWalletFor(ticker: String, networkType: String?, networkName: String): Wallet?
}

interface IAdapterManager {
    fun getAdapterForWallet(wallet: Wallet): IAdapter?
    fun getAdapterForToken(token: Token): IAdapter?
    fun getBalanceAdapterForToken(token: Token): IBalanceAdapter?
    fun getReceiveAdapterForWallet(wallet: Wallet): IReceiveAdapter?
}

interface IAdapter {
    fun start()
    fun stop()
    fun refresh()

    val debugInfo: String
}

interface IBalanceAdapter {
    val balanceState: AdapterState
    val balanceStateUpdatedFlowable: Flowable<Unit>

    val balanceData: BalanceData
    val balanceUpdatedFlowable: Flowable<Unit>
}

interface IReceiveAdapter {
    val receiveAddress: String
    val isMainNet: Boolean
}

interface ITransactionsAdapter {
    val explorerTitle: String

    val transactionsState: AdapterState
    val transactionsStateUpdatedFlowable: Flowable<Unit>

    val lastBlockInfo: LastBlockInfo?
    val lastBlockUpdatedFlowable: Flowable<Unit>

    fun getTransactionsAsync(
        from: TransactionRecord?,
        token: Token?,
        limit: Int,
        transactionType: FilterTransactionType
    ): Single<List<TransactionRecord>>

    fun getTransactionRecordsFlowable(
        token: Token?,
        transactionType: FilterTransactionType
    ): Flowable<List<TransactionRecord>>

    /** The block explorer page of the transaction, null when the chain has none. */
    fun getTransactionUrl(transactionHash: String): String?
}

interface ISendBitcoinAdapter {
    val blockchainType: BlockchainType
    val balanceData: BalanceData

    /** The fee in coins of sending amount to address at feeRate, null when it cannot be made. */
    fun fee(
        amount: BigDecimal,
        feeRate: Int,
        address: String?,
        pluginData: Map<Byte, IPluginData>?
    ): BigDecimal?

    /** Sends amount to address at feeRate (satoshi per byte); gives the transaction hash. */
    fun sendDex(amount: BigDecimal, address: String, feeRate: Int, logger: AppLogger): Single<String>

    /**
     * Sends amount to address at feeRate (satoshi per byte), with the inputs and outputs in
     * sortMode's order and pluginData's outputs (null or empty for none); gives the transaction hash.
     */
    fun sendDex(
        amount: BigDecimal,
        address: String,
        feeRate: Int,
        pluginData: Map<Byte, IPluginData>?,
        sortMode: org.jaltato.wallet.entities.TransactionDataSortMode,
        logger: AppLogger
    ): Single<String>
}

interface ISendBitcoinMultiSigAdapter {
    val blockchainType: BlockchainType
    val bitcoinBalance: BigDecimal
    val minimumRequiredBalance: BigDecimal
    val minimumSendAmount: BigDecimal

    fun availableBalance(address: BigDecimal): Single<BigDecimal>
    fun minimumSendAmount(address: String?): BigDecimal
    fun maximumSendAmount(pluginData: Map<Byte, IPluginData>): BigDecimal
    fun fee(): BigDecimal
    fun fee(amount: BigDecimal, recipient: String, feeRateState: Long): Single<BigDecimal>

    /** Throws when address is not a valid address of the chain. */
    fun validate(address: String)
    fun send(amount: BigDecimal, address: String, fee: BigDecimal, logger: AppLogger): Single<Unit>
    fun sendMultiSig(amount: BigDecimal, address: String): Single<TransactionObj>
    fun sendDex(amount: BigDecimal, address: String, gasPrice: Long, logger: AppLogger): Single<String>
}

interface ISendBinanceAdapter {
    val availableBinanceBalance: BigDecimal
    val fee: BigDecimal

    /** Sends and gives the transaction hash. */
    fun sendDex(amount: BigDecimal, address: String, feeRate: String, logger: AppLogger): Single<String>
}

interface ISendZcashAdapter {
    val availableBalance: BigDecimal
    val fee: BigDecimal

    /** Sends and gives the transaction id. */
    suspend fun sendDex(amount: BigDecimal, address: String, feeRate: String, logger: AppLogger): String

    /** Sends at the default fee and gives the transaction id. */
    suspend fun sendDex(amount: BigDecimal, address: String, logger: AppLogger): String
}

interface ISendSolanaAdapter {
    val availableBalance: BigDecimal

    suspend fun send(amount: BigDecimal, to: SolanaAddress): FullTransaction

    /** Sends to the address written as text and gives the transaction hash. */
    suspend fun sendDex(amount: BigDecimal, recipient: String): String
}

interface ISendTonAdapter {
    val availableBalance: BigDecimal

    suspend fun estimateFee(): BigDecimal

    /** Sends with memo as the transfer comment and gives the transaction hash. */
    suspend fun sendDex(amount: BigDecimal, recipient: String, memo: String? = null): String
}

interface ISendTronAdapter {
    val balanceData: BalanceData

    /** The TRX balance, which pays the fees also of a TRC20 token. */
    val trxBalanceData: BalanceData

    /** The TRC20 contract of the token, null for TRX itself. */
    val contractAddress: TronAddress?

    /** The kit of the wallet's account with its signer, for contract calls such as atomic swaps. */
    val tronKitWrapper: org.jaltato.wallet.core.managers.TronKitWrapper

    /** Decimal places of the wallet's token. */
    val decimal: Int

    suspend fun estimateFee(amount: BigDecimal, toAddress: TronAddress): List<Fee>

    /** Sends with feeLimit (in sun) as the most the transaction may burn; gives its hash. */
    suspend fun sendDex(amount: BigDecimal, toAddress: TronAddress, feeLimit: Long?): String

    /**
     * Sends amount to the Base58 recipient, the recipient coming first; the fee limit is the
     * adapter's own estimate. Gives the transaction hash.
     */
    suspend fun sendDex(recipient: String, amount: BigDecimal): String
}

interface ISendEthereumAdapter {
    val balanceData: BalanceData
    val evmKitWrapper: org.jaltato.wallet.core.managers.EvmKitWrapper

    fun getTransactionData(amount: BigDecimal, address: Address): TransactionData
}

interface ISendElrondAdapter {
    fun getMinimumRequiredBalance(): BigDecimal
    fun getMinimumSendAmount(): BigDecimal

    /** Throws when address is not a valid address of the chain. */
    fun validate(address: String)
    fun fee(gasPrice: Long, gasLimit: Long): BigDecimal
    fun availableBalance(gasPrice: Long, gasLimit: Long): BigDecimal
    fun send(amount: BigDecimal, address: String, gasPrice: Long, gasLimit: Long, logger: AppLogger): Single<Unit>
    fun sendDex(amount: BigDecimal, address: String, gasPrice: Long, gasLimit: Long, logger: AppLogger): Single<String>
    fun estimateGasLimit(toAddress: String?, value: BigDecimal, gasPrice: Long?): Single<Long>
}

/** Settings the app keeps on the device. */
interface ILocalStorage {
    /** Whether the notifications tab is shown. */
    var notificationsTabEnabled: Boolean

    /** Whether a send asks for biometric confirmation where the device offers it. */
    var biometricSendEnabled: Boolean

    /** The theme: one of AppCompatDelegate's MODE_NIGHT_ values. */
    var nightMode: Int
}

/** Something holding subscriptions or other resources that are let go when it is no longer used. */
interface Clearable {
    fun clear()
}
