package org.jaltato.wallet.core.adapters

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.taldano.marketkit.models.Token
import io.taldano.marketkit.models.TokenType
import java.math.BigDecimal
import java.util.concurrent.atomic.AtomicInteger
import org.jaltato.wallet.core.AdapterState
import org.jaltato.wallet.core.BalanceData
import org.jaltato.wallet.core.IAdapter
import org.jaltato.wallet.core.IBalanceAdapter
import org.jaltato.wallet.core.IReceiveAdapter
import org.jaltato.wallet.core.ITransactionsAdapter
import org.jaltato.wallet.entities.LastBlockInfo
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.entities.transactionrecords.TransactionRecord
import org.jaltato.wallet.entities.transactionrecords.TransferTransactionRecord
import org.jaltato.wallet.modules.transactions.FilterTransactionType

/**
 * An adapter of one wallet on the backend's chain ledger. The ledger keeps a chain's own coin
 * under the chain's uid and a token under "uid:reference" (its contract address or mint).
 * Balances are read on start and refresh and after each send; the history is the ledger's
 * transfers of the wallet's address, newest first.
 */
abstract class BaseLedgerAdapter(val wallet: Wallet) : IAdapter, IBalanceAdapter, IReceiveAdapter, ITransactionsAdapter {

    private val disposables = CompositeDisposable()
    private val balanceStateSubject = PublishSubject.create<Unit>().toSerialized()
    private val balanceSubject = PublishSubject.create<Unit>().toSerialized()

    /** The ledger's name for the wallet's token. */
    open val ledgerChain: String
        get() = ledgerChain(wallet)

    override val isMainNet: Boolean = true

    @Volatile
    final override var balanceState: AdapterState = AdapterState.Syncing()
        private set

    @Volatile
    final override var balanceData: BalanceData = BalanceData(BigDecimal.ZERO)
        private set

    override val balanceStateUpdatedFlowable: Flowable<Unit>
        get() = balanceStateSubject.toFlowable(BackpressureStrategy.BUFFER)

    override val balanceUpdatedFlowable: Flowable<Unit>
        get() = balanceSubject.toFlowable(BackpressureStrategy.BUFFER)

    override val debugInfo: String
        get() = "${javaClass.simpleName} ledger=$ledgerChain address=$receiveAddress state=$balanceState"

    override fun start() {
        refresh()
    }

    override fun stop() {
        disposables.clear()
    }

    /** Numbers a value's reads, which may land out of order, so that an answer older than the one kept is dropped. */
    protected class Reads {
        private val issued = AtomicInteger()
        private var kept = 0

        fun next() = issued.incrementAndGet()

        /** Runs [keep] unless [read] is older than the read kept last; tells whether it ran. */
        @Synchronized
        fun keepIfNewest(read: Int, keep: () -> Unit): Boolean {
            if (read < kept) return false
            kept = read
            keep()
            return true
        }
    }

    private val reads = Reads()

    override fun refresh() {
        if (balanceState !is AdapterState.Synced) setState(AdapterState.Syncing())
        val read = reads.next()
        disposables.add(
            Single.fromCallable { LedgerClient.balance(ledgerChain, receiveAddress) }
                .subscribeOn(Schedulers.io())
                .subscribe({ balance ->
                    if (!reads.keepIfNewest(read) { balanceData = BalanceData(balance) }) return@subscribe
                    balanceSubject.onNext(Unit)
                    setState(AdapterState.Synced)
                }, { error ->
                    if (reads.keepIfNewest(read) {}) setState(AdapterState.NotSynced(error))
                })
        )
    }

    /**
     * Sends [amount] to [to] on the ledger, paying [fee] in the same coin, and refreshes the
     * balance. Blocks; gives the transaction hash. Fails when the balance cannot pay both.
     */
    protected fun ledgerSend(to: String, amount: BigDecimal, fee: BigDecimal, memo: String? = null): String {
        require(amount > BigDecimal.ZERO) { "The amount must be positive" }
        val hash = LedgerClient.send(ledgerChain, receiveAddress, to, amount, fee, memo)
        refresh()
        return hash
    }

    override val explorerTitle: String = ""
    override val transactionsState: AdapterState
        get() = balanceState
    override val transactionsStateUpdatedFlowable: Flowable<Unit>
        get() = balanceStateUpdatedFlowable
    override val lastBlockInfo: LastBlockInfo? = null
    override val lastBlockUpdatedFlowable: Flowable<Unit> = Flowable.empty()

    /** The page of [limit] records after [from] (or from the newest), of the given direction. */
    override fun getTransactionsAsync(
        from: TransactionRecord?,
        token: Token?,
        limit: Int,
        transactionType: FilterTransactionType,
    ): Single<List<TransactionRecord>> = Single.fromCallable<List<TransactionRecord>> {
        val records = records().filter { record ->
            when (transactionType) {
                FilterTransactionType.Incoming -> record.to == receiveAddress
                FilterTransactionType.Outgoing -> record.from == receiveAddress
                FilterTransactionType.All -> true
                FilterTransactionType.P2P -> false
            }
        }
        val start = from?.let { last -> records.indexOfFirst { it.uid == last.uid } + 1 } ?: 0
        records.drop(start).take(limit)
    }.subscribeOn(Schedulers.io())

    /** The records again whenever the balance changes, as a transfer changes it. */
    override fun getTransactionRecordsFlowable(
        token: Token?,
        transactionType: FilterTransactionType,
    ): Flowable<List<TransactionRecord>> = balanceUpdatedFlowable
        .flatMapSingle { getTransactionsAsync(null, token, Int.MAX_VALUE, transactionType) }

    override fun getTransactionUrl(transactionHash: String): String? = null

    private fun records(): List<TransferTransactionRecord> =
        LedgerClient.transactions(ledgerChain, receiveAddress).reversed().map { tx ->
            TransferTransactionRecord(
                transactionHash = tx.get("hash").asString,
                timestamp = tx.get("timestamp").asLong / 1000,
                source = wallet.transactionSource,
                token = wallet.token,
                amount = BigDecimal(tx.get("amount").asString),
                from = tx.get("from").asString,
                to = tx.get("to").asString,
                address = receiveAddress,
            )
        }

    private fun setState(state: AdapterState) {
        balanceState = state
        balanceStateSubject.onNext(Unit)
    }

    companion object {
        /**
         * The ledger's name for a wallet's token: the chain's uid, then ":reference" for a token
         * (a hex contract address in lower case, a Base58 one as it is).
         */
        fun ledgerChain(wallet: Wallet): String {
            val uid = wallet.token.blockchainType.uid
            val reference = when (val type = wallet.token.type) {
                is TokenType.Eip20, is TokenType.Bep2, is TokenType.Spl, is TokenType.Unsupported ->
                    type.values.reference
                else -> ""
            }
            return when {
                reference.isEmpty() -> uid
                reference.startsWith("0x", ignoreCase = true) -> "$uid:${reference.lowercase()}"
                else -> "$uid:$reference"
            }
        }
    }
}
