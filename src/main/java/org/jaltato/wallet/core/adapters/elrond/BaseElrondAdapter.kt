/*
 * Connects an ElrondKit to the wallet's receive, balance, transaction and adapter interfaces.
 * Construction reads the kit's address and then passes the adapter to the kit as its
 * OnElrondUpdate receiver. Balance and block-height callbacks store the new value and signal a
 * PublishSubject, which the Flowable properties expose with buffered backpressure. History is
 * pulled through getTransactionsAsync: it fetches NewEgldTransaction items from the kit on an IO
 * thread and turns each one into an incoming, outgoing or sent-to-self record by comparing sender
 * and receiver with the wallet address. Each fetched page is also pushed onto the
 * transaction-records stream.
 */
package org.jaltato.wallet.core.adapters.elrond

import android.annotation.SuppressLint
import android.util.Log
import io.taldano.marketkit.models.Token
import io.taldano.tronkit.models.Address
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
import org.jaltato.wallet.core.elrond.ElrondKit
import org.jaltato.wallet.core.elrond.node.obj.tx.NewEgldTransaction
import org.jaltato.wallet.entities.LastBlockInfo
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.entities.transactionrecords.TransactionRecord
import org.jaltato.wallet.entities.transactionrecords.elrond.ElrondIncomingTransactionRecord
import org.jaltato.wallet.entities.transactionrecords.elrond.ElrondOutgoingTransactionRecord
import org.jaltato.wallet.entities.transactionrecords.elrond.ElrondSentToSelfTransactionRecord
import org.jaltato.wallet.modules.transactions.FilterTransactionType

open class BaseElrondAdapter(
    var wallet: Wallet,
    var kit: ElrondKit
) : ElrondKit.OnElrondUpdate,
    IReceiveAdapter, IBalanceAdapter, IAdapter, ITransactionsAdapter {

    /**
     * Stays 0 until the first onUpdateBlocksHeight callback, so lastBlockInfo reports height 0
     * until then.
     */
    var elrondHeight = 0
    /**
     * Shared by balanceStateUpdatedFlowable and transactionsStateUpdatedFlowable, so one state
     * change notifies both; as a PublishSubject it gives no past events to late subscribers.
     */
    protected val adapterStateUpdatedSubject: PublishSubject<Unit> =
        PublishSubject.create()
    protected val balanceUpdatedSubject: PublishSubject<Unit> =
        PublishSubject.create()
    protected val lastBlockUpdatedSubject: PublishSubject<Unit> =
        PublishSubject.create()
    var elrondBalance: BigDecimal = BigDecimal(0)

    /**
     * Has no initializer, so it is assigned in the init block from kit.address() and serves as
     * receiveAddress and as the reference for classifying transactions.
     */
    var address: String
    private var syncState: AdapterState = AdapterState.Synced

    /**
     * Exact, case-sensitive comparison of the hex form, unlike the case-insensitive comparison in
     * transactionRecord.
     */
    fun isOwnAddress(input: Address): Boolean {
        return input.hex == address
    }

    override fun start() {
        Log.e("start", "start")
    }

    override fun stop() {
        Log.e("stop", "stop")
    }

    override fun refresh() {
        kit.refresh()
    }

    /**
     * Emits only when the state actually changes, so setting the same state twice notifies
     * subscribers once.
     */
    private fun setSyncState(value: AdapterState) {
        if (value != syncState) {
            syncState = value
            adapterStateUpdatedSubject.onNext(Unit)
        }
    }

    override val isMainNet: Boolean = true

    override val receiveAddress: String
        get() = address

    override val transactionsState: AdapterState
        get() = syncState

    override val balanceData: BalanceData
        get() = BalanceData(elrondBalance)

    override val balanceState: AdapterState
        get() = syncState

    override val balanceStateUpdatedFlowable: Flowable<Unit>
        get() = adapterStateUpdatedSubject.toFlowable(BackpressureStrategy.BUFFER)

    override val balanceUpdatedFlowable: Flowable<Unit>
        get() = balanceUpdatedSubject.toFlowable(BackpressureStrategy.BUFFER)

    override val transactionsStateUpdatedFlowable: Flowable<Unit>
        get() = adapterStateUpdatedSubject.toFlowable(BackpressureStrategy.BUFFER)

    override val explorerTitle: String = "https://elrondscan.com/"

    override val lastBlockInfo: LastBlockInfo
        get() = LastBlockInfo(elrondHeight)

    override val lastBlockUpdatedFlowable: Flowable<Unit>
        get() = lastBlockUpdatedSubject.toFlowable(BackpressureStrategy.BUFFER)

    override val debugInfo: String
        get() = ""

    companion object {
        /**
         * Used as the confirmation count of every record built by transactionRecord.
         */
        const val confirmationsThreshold = 12
    }

    /**
     * Init blocks and property initializers run in declaration order, so the subjects and fields
     * declared above already exist here.
     */
    init {
        address = kit.address()
        elrondBalance = BigDecimal(0)
        Log.e("JaltaTo", "Address:$address")
        // Comes after address and elrondBalance are set, so both hold values before the kit has a
        // reference to this adapter.
        kit.init(this)
    }

    /**
     * Replaces the stored balance and signals balanceUpdatedFlowable; readers then fetch the new
     * value through balanceData.
     */
    override fun onUpdateBalance(balance: BigDecimal) {
        elrondBalance = balance
        balanceUpdatedSubject.onNext(Unit)
    }

    override fun onUpdateBlocksHeight(height: Int) {
        elrondHeight = height
        lastBlockUpdatedSubject.onNext(Unit)
    }

    override fun getTransactionUrl(transactionHash: String): String {
        return "https://elrondscan.com/transactions/$transactionHash"
    }

    @SuppressLint("CheckResult")
    override fun getTransactionsAsync(
        from: TransactionRecord?,
        token: Token?,
        limit: Int,
        transactionType: FilterTransactionType
    ):
            Single<List<TransactionRecord>> {

        // The Single never signals an error: both a failure reported by the kit and an exception
        // thrown while setting up the call become an empty list. The inner subscription is not
        // kept, so it cannot be disposed through the returned Single.
        return Single.create { emitter ->
            try {
                // Pages by timestamp: the first call has no from record and passes 0; later calls
                // pass the timestamp of the last record already shown.
                kit.getNewElrondTransactions(
                    limit,
                    from?.timestamp ?: 0,
                    transactionType
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        Log.e("ZZZZZZZZZZ ELROND1", "ELROND:${it.size}")
                        // The same page is converted twice, once for getTransactionRecordsFlowable
                        // subscribers and once for the returned list.
                        onTransactionsUpdate(it)
                        val records = it.map {
                            transactionRecord(it)
                        }
                        Log.e("ZZZZZZZZZZ ELROND2", "ELROND:${records.size}")
                        emitter.onSuccess(records)
                    }, { e ->
                        Log.e("ZZZZZZZZZZ1 ERROR", "Exception:${e.localizedMessage}")
                        emitter.onSuccess(emptyList())
                    })
            } catch (e: Exception) {
                Log.e("ZZZZZZZZZZ ERROR2", "Exception:${e.localizedMessage}")
                emitter.onSuccess(emptyList())
            }
        }
    }

    protected fun transactionRecord(transaction: NewEgldTransaction): TransactionRecord {
        // value is in the smallest unit (10^18 per EGLD)
        val amount = transaction.value?.let { BigDecimal(it.toString()) }?.movePointLeft(18) ?: BigDecimal.ZERO
        // No fee is derived from the transaction, so every record reports a fee of 0.
        val feeAmount = 0.0
        // Every record reports confirmationsThreshold confirmations.
        val confirmations = confirmationsThreshold

        // Sender matching the wallet address, ignoring case, means the wallet sent it; then a
        // receiver equal to the sender makes it sent-to-self, otherwise outgoing. Example: address
        // erd1abc, sender ERD1ABC and receiver erd1xyz gives an outgoing record. Every other
        // transaction, including one where neither side matches, becomes incoming.
        return if (transaction.sender.equals(address,true)){
            if(transaction.sender.equals(transaction.receiver,true)){
                //self
                ElrondSentToSelfTransactionRecord(
                    transactionHash = transaction.txHash!!,
                    token = wallet.token,
                    chain = null,
                    txHash =  transaction.txHash!!,
                    txIndex = 0,
                    blockHeight = 0,
                    nonce = transaction.nonce?.toInt() ?: 0,
                    confirmations = confirmations,
                    amount = amount,
                    feeAmount = BigDecimal.valueOf(feeAmount),
                    date = transaction.timestamp!!.toLong(),
                    sender = transaction.sender,
                    to = transaction.receiver,
                    transactionSource = wallet.transactionSource
                )
            } else {
                //outgoing
                ElrondOutgoingTransactionRecord(
                    transactionHash = transaction.txHash!!,
                    token = wallet.token,
                    chain = null,
                    txHash = transaction.txHash!!,
                    txIndex = 0,
                    blockHeight = 0,
                    nonce = transaction.nonce?.toInt() ?: 0,
                    confirmations = confirmations,
                    amount = amount,
                    feeAmount = BigDecimal.valueOf(feeAmount),
                    date = transaction.timestamp!!.toLong(),
                    sender = transaction.sender,
                    to = transaction.receiver,
                    transactionSource = wallet.transactionSource
                )
             }
        } else {
            // in
            ElrondIncomingTransactionRecord(
                transactionHash = transaction.txHash!!,
                token = wallet.token,
                chain = null,
                txHash = transaction.txHash!!,
                txIndex = 0,
                blockHeight = 0,
                nonce = transaction.nonce?.toInt() ?: 0,
                confirmations = confirmations,
                amount = amount,
                feeAmount = BigDecimal.valueOf(feeAmount),
                date = transaction.timestamp!!.toLong(),
                sender = transaction.sender,
                to = transaction.receiver,
                transactionSource = wallet.transactionSource
            )
        }
    }

    /**
     * Carries each list built by onTransactionsUpdate to current subscribers of
     * getTransactionRecordsFlowable; earlier lists are not replayed.
     */
    protected val transactionRecordsSubject: PublishSubject<List<TransactionRecord>> =
        PublishSubject.create()

    /**
     * Keeps the input order and emits even when the input is empty, in which case subscribers
     * receive an empty list.
     */
    fun onTransactionsUpdate(inserted: List<NewEgldTransaction>) {
        val records = mutableListOf<TransactionRecord>()

        inserted.forEach { transaction ->
            records.add(transactionRecord(transaction))
        }

        transactionRecordsSubject.onNext(records)
    }

    /**
     * Neither token nor transactionType is used, so every caller receives the same shared stream
     * regardless of filter.
     */
    override fun getTransactionRecordsFlowable(
        token: Token?,
        transactionType: FilterTransactionType
    ):
            Flowable<List<TransactionRecord>> {
        return transactionRecordsSubject.toFlowable(BackpressureStrategy.BUFFER)
    }

}
