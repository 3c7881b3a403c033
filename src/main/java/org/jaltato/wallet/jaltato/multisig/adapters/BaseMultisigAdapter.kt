/*
 * Connects a multisig kit to the wallet's balance, receive and transaction adapter interfaces. The
 * kit pushes balance and block-height changes through the update callbacks; each callback stores
 * the value and then pulses a subject that the matching flowable exposes. Transaction history is
 * fetched on demand from the kit and filtered by direction against the wallet address. Each
 * transaction is then turned into an incoming, outgoing or sent-to-self record, and the same batch
 * is also pushed to the records subject. The object registers itself with the kit inside the base
 * init block, which runs before any subclass initialisers.
 */
package org.jaltato.wallet.jaltato.multisig.adapters

import android.util.Log
import io.taldano.bitcoincore.models.TransactionFilterType
import io.taldano.marketkit.models.BlockchainType
import io.taldano.marketkit.models.Token
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.math.BigDecimal
import org.jaltato.wallet.core.AdapterState
import org.jaltato.wallet.core.BalanceData
import org.jaltato.wallet.core.IAdapter
import org.jaltato.wallet.core.IBalanceAdapter
import org.jaltato.wallet.core.IReceiveAdapter
import org.jaltato.wallet.core.ITransactionsAdapter
import org.jaltato.wallet.core.UnsupportedFilterException
import org.jaltato.wallet.jaltato.multisig.network.models.blockchain.Tx
import org.jaltato.wallet.jaltato.multisig.transactionrecords.MultiSigIncomingTransactionRecord
import org.jaltato.wallet.jaltato.multisig.transactionrecords.MultiSigOutgoingTransactionRecord
import org.jaltato.wallet.jaltato.multisig.transactionrecords.MultiSigSentToSelfTransactionRecord
import org.jaltato.wallet.jaltato.multisig.utils.MultisigKit
import org.jaltato.wallet.entities.LastBlockInfo
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.entities.transactionrecords.TransactionRecord
import org.jaltato.wallet.modules.transactions.FilterTransactionType

abstract class BaseMultisigAdapter(
    val wallet: Wallet,
    val kit: MultisigKit,
) : MultisigKit.OnMultisigUpdate, IReceiveAdapter, IBalanceAdapter, IAdapter, ITransactionsAdapter {

    companion object {
        /**
         * Passed unchanged into every record built below as its confirmation threshold.
         */
        const val confirmationsThreshold = 12
        /**
         * Record amounts below are scaled by MultisigKit.RATE, not by this value.
         */
        const val decimal = 8
    }
    /**
     * Last known block height. It stays 0 until the first onUpdateBlocksHeight and is reported
     * through lastBlockInfo.
     */
    var aeneasHeight: Int = 0
    /**
     * Both balanceStateUpdatedFlowable and transactionsStateUpdatedFlowable read this subject, so
     * one pulse notifies both kinds of subscriber.
     */
    protected val adapterStateUpdatedSubject: PublishSubject<Unit> = PublishSubject.create()
    protected val balanceUpdatedSubject = PublishSubject.create<Unit>()
    /**
     * Starts at zero and is replaced wholesale by onUpdateBalance; balanceData wraps whatever
     * value is current.
     */
    var balance = BigDecimal(0)
    val address: String

    init {
        // The address is read once. receiveAddress and the filterType call in getTransactionsAsync
        // use this single value, while transactionRecord checks the '|'-separated addresses() list
        // instead.
        address = kit.address()
        Log.e("AcmeWallet", "token address:${address}")
        // Hands this object to the kit as its update listener, so the callbacks below are how
        // balance and height reach the adapter.
        kit.init(BlockchainType.BitcoinMultisig, this)
    }

    override fun onUpdateBalance(balance: BigDecimal) {
        Log.e("AcmeWallet", "token balance1:${balance}")
        // The value is stored before the pulse, so a subscriber that reads balanceData on the
        // pulse sees the new balance.
        this.balance = balance
        balanceUpdatedSubject.onNext(Unit)
    }

    protected val lastBlockUpdatedSubject = PublishSubject.create<Unit>()

    override fun onUpdateBlocksHeight(height: Int) {
        // The height is stored before the pulse, for the same reason as in onUpdateBalance.
        aeneasHeight = height
        lastBlockUpdatedSubject.onNext(Unit)
    }

    override val explorerTitle: String
        get() = "btc.com"

    override val receiveAddress: String
        get() = address

    /**
     * Each read builds a new Flowable over the same subject. Because it is a PublishSubject, a
     * subscriber only receives pulses emitted after it subscribes.
     */
    override val balanceUpdatedFlowable: Flowable<Unit>
        get() = balanceUpdatedSubject.toFlowable(BackpressureStrategy.BUFFER)

    override val balanceData: BalanceData
        get() = BalanceData(balance)
    override val balanceState: AdapterState
        get() = syncState

    override val balanceStateUpdatedFlowable: Flowable<Unit>
        get() = adapterStateUpdatedSubject.toFlowable(BackpressureStrategy.BUFFER)

    override val debugInfo: String
        get() = ""

    /**
     * start and stop only log. Data arrives through kit callbacks, refresh and
     * getTransactionsAsync.
     */
    override fun start() {
        Log.e("start", "start")
    }

    override fun stop() {
        Log.e("stop", "stop")
    }

    override fun refresh() {
        // Nothing is returned here; any new values come back through the update callbacks.
        kit.refreshMultisigToken()
    }

    override val lastBlockInfo: LastBlockInfo
        get() = LastBlockInfo(aeneasHeight)
    override val lastBlockUpdatedFlowable: Flowable<Unit>
        get() = lastBlockUpdatedSubject.toFlowable(BackpressureStrategy.BUFFER)

    /**
     * Starts as Synced, and inside this class only setSyncState changes it.
     */
    private var syncState: AdapterState = AdapterState.Synced
    private fun setSyncState(value: AdapterState) {
        // A repeated value is ignored, so setting Synced while already Synced emits no pulse.
        if (value != syncState) {
            syncState = value
            adapterStateUpdatedSubject.onNext(Unit)
        }
    }

    override val transactionsState: AdapterState
        get() = syncState

    override val transactionsStateUpdatedFlowable: Flowable<Unit>
        get() = adapterStateUpdatedSubject.toFlowable(BackpressureStrategy.BUFFER)

    override fun getTransactionUrl(transactionHash: String): String? {
        // Appends the hash to a fixed explorer base and does not check the hash.
        return "https://btc.com/$transactionHash"
    }

    protected val transactionRecordsSubject: PublishSubject<List<TransactionRecord>> =
        PublishSubject.create()

    override fun getTransactionsAsync(
        from: TransactionRecord?,
        token: Token?,
        limit: Int,
        transactionType: FilterTransactionType,
    ): Single<List<TransactionRecord>> {
        // Wraps the kit's callback-style stream in a Single. It completes once, with either the
        // filtered records or the first error.
        return Single.create { emitter ->
            kit.apply {
                try {
                    // The from and token arguments are not used here. Only limit and the filter
                    // type are forwarded, along with a fixed "0".
                    getMultisigTransactions(
                        addresses(),
                        limit,
                        "0",
                        transactionType
                    ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                        // Keeps a transaction only if its first input and first output match the
                        // requested direction relative to address.
                        val list = it.txs!!.filter { tx ->
                            filterType(tx, address, transactionType)
                        }
                        // The filtered batch reaches getTransactionRecordsFlowable subscribers
                        // before the Single succeeds, so records are built twice: once here and
                        // once below.
                        onTransactionsUpdate(list)
                        val transactions = list.mapNotNull { transaction ->
                            transactionRecord(transaction)
                        }
                        Log.e("getMultisigTransactions", "list.size: ${transactions.size}")
                        emitter.onSuccess(transactions)

                        // The height is taken from the response after the result has been emitted,
                        // and a missing height becomes 0.
                        onUpdateBlocksHeight(it.info!!.latestBlock!!.height ?: 0)
                    }, {
                        Log.e("transactionsAsyncERG", "Exception:${it.localizedMessage}")
                        emitter.onError(it)
                    })
                } catch (e: Exception) {
                    Log.e("transactionsAsyncERG", "Exception:${e.localizedMessage}")
                    emitter.onError(e)
                }
            }
        }
    }

    /**
     * All maps to null, meaning no filter. Incoming and Outgoing map one to one, and any other
     * value throws UnsupportedFilterException.
     */
    private fun getBitcoinTransactionTypeFilter(transactionType: FilterTransactionType): TransactionFilterType? {
        return when (transactionType) {
            FilterTransactionType.All -> null
            FilterTransactionType.Incoming -> TransactionFilterType.Incoming
            FilterTransactionType.Outgoing -> TransactionFilterType.Outgoing
            else -> throw UnsupportedFilterException()
        }
    }

    /**
     * Classifies a transaction by whether the previous-output address of its first input is one of
     * the kit's addresses. The missing-field checks on inputs and out happen here, outside the
     * builders' try blocks.
     */
    protected fun transactionRecord(transaction: Tx): TransactionRecord? {
        // Amounts are divided by RATE with no scale given. For example, with a RATE of 100 a
        // balance of 150 becomes 1.5, and a missing balance or fee becomes 0.
        val transactionBalance =
            BigDecimal(transaction.balance ?: 0).divide(BigDecimal(MultisigKit.RATE))
        val fee = BigDecimal(transaction.fee ?: 0).divide(BigDecimal(MultisigKit.RATE))
        // contains is an exact, case-sensitive match against the split list, unlike the
        // case-insensitive equals used for the self check.
        val list = kit.addresses().split("|")
        Log.e("getMultisigTransactions", "kit.address(): ${kit.addresses()}")
        list.forEach {
            Log.e("getMultisigTransactions", "address: $it")
        }
        Log.e(
            "getMultisigTransactions",
            "prevOut!!.addr:${transaction.inputs!![0].prevOut!!.addr}    address:${address}"
        )
        Log.e(
            "getMultisigTransactions",
            "transaction.out!!.addr:${transaction.out!![0].addr}         address:${address}"
        )
        Log.e(
            "getMultisigTransactions",
            "--------------------------------------------------------------------------"
        )
        // Sent-to-self means the first input is ours and the first output goes back to that same
        // address. This test must come first, because such a transaction would also pass the
        // outgoing test below.
        if (list.contains(transaction.inputs!![0].prevOut!!.addr) && transaction.inputs!![0].prevOut!!.addr.equals(
                transaction.out!![0].addr, true
            )
        ) {
            return multisigSentToSelfTransactionRecord(transaction, transactionBalance, fee)
        }
        // Any transaction whose first input is not ours counts as incoming, whatever its outputs
        // are.
        return if (list.contains(transaction.inputs!![0].prevOut!!.addr)) {
            multisigOutgoingTransactionRecord(transaction, transactionBalance, fee)
        } else {
            multisigIncomingTransactionRecord(transaction, transactionBalance, fee)
        }
    }

    fun multisigSentToSelfTransactionRecord(
        transaction: Tx,
        transactionBalance: BigDecimal,
        fee: BigDecimal,
    ): MultiSigSentToSelfTransactionRecord? {
        // A null hash, blockHeight or time throws here and is caught, so the record becomes null
        // and mapNotNull drops it.
        try {
            return MultiSigSentToSelfTransactionRecord(
                transaction.hash!!,
                wallet.token,
                null,
                transaction.hash!!,
                0,
                0,
                transaction.blockHeight!!,
                confirmationsThreshold,
                transactionBalance,
                fee,
                transaction.time!!,
                transaction.inputs!![0].prevOut!!.addr,
                transaction.out!![0].addr,
                source = wallet.transactionSource
            )
        } catch (e: Exception) {
            Log.e("aeneasSentToSelfTransactionRecord", e.localizedMessage)
            return null
        }
    }

    fun multisigOutgoingTransactionRecord(
        transaction: Tx,
        transactionBalance: BigDecimal,
        fee: BigDecimal,
    ): MultiSigOutgoingTransactionRecord? {
        try {
            return MultiSigOutgoingTransactionRecord(
                transaction.hash!!,
                wallet.token,
                null,
                transaction.hash!!,
                0,
                0,
                transaction.blockHeight!!,
                confirmationsThreshold,
                transactionBalance,
                fee,
                transaction.time!!,
                transaction.inputs!![0].prevOut!!.addr,
                transaction.out!![0].addr,
                source = wallet.transactionSource
            )
        } catch (e: Exception) {
            Log.e("aeneasOutgoingTransactionRecord", e.localizedMessage)
            return null
        }
    }

    fun multisigIncomingTransactionRecord(
        transaction: Tx,
        transactionBalance: BigDecimal,
        fee: BigDecimal,
    ): MultiSigIncomingTransactionRecord? {
        try {
            return MultiSigIncomingTransactionRecord(
                transaction.hash!!,
                wallet.token,
                null,
                transaction.hash!!,
                0,
                0,
                transaction.blockHeight!!,
                confirmationsThreshold,
                transactionBalance,
                fee,
                transaction.time!!,
                transaction.inputs!![0].prevOut!!.addr,
                transaction.out!![0].addr,
                source = wallet.transactionSource
            )
        } catch (e: Exception) {
            Log.e("aeneasIncomingTransactionRecord", e.localizedMessage)
            return null
        }
    }

    /**
     * Converts the batch and pushes the surviving records as one list; transactions that fail
     * conversion are simply left out.
     */
    fun onTransactionsUpdate(inserted: List<Tx>) {
        val tx = inserted.mapNotNull {
            transactionRecord(it)
        }
        transactionRecordsSubject.onNext(tx)
    }

    override fun getTransactionRecordsFlowable(
        coin: Token?,
        transactionType: FilterTransactionType,
    ): Flowable<List<TransactionRecord>> {
        // coin and transactionType are ignored, so every subscriber receives every batch
        // unfiltered.
        return transactionRecordsSubject.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * Compares the first input's previous-output address with the given address, ignoring case.
     * For Incoming: other→any is true, ours→ours is true, and ours→elsewhere is false.
     */
    internal fun filterType(
        transaction: Tx,
        address: String,
        filterType: FilterTransactionType,
    ): Boolean {
        return when (filterType) {
            // Incoming also covers transfers sent to self
            FilterTransactionType.Incoming -> {
                (transaction.inputs!![0].prevOut!!.addr.equals(address, true) && transaction.inputs!![0].prevOut!!.addr.equals(
                    transaction.out!![0].addr,
                    true
                )) || !transaction.inputs!![0].prevOut!!.addr.equals(address, true)
            }

            FilterTransactionType.Outgoing -> {
                // Self-transfers also match here, so under the direction filters a transfer to
                // self appears as both incoming and outgoing.
                transaction.inputs!![0].prevOut!!.addr.equals(address, true)
            }

            FilterTransactionType.All -> {
                // No checks are made, so even transactions with missing inputs or outputs pass
                // this filter and fail later in transactionRecord.
                true
            }

            else -> false
        }
    }
}
