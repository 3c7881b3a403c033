package org.jaltato.wallet.core.adapters

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.taldano.marketkit.models.TokenType
import java.math.BigDecimal
import org.jaltato.wallet.core.AdapterState
import org.jaltato.wallet.core.BalanceData
import org.jaltato.wallet.core.IAdapter
import org.jaltato.wallet.core.IBalanceAdapter
import org.jaltato.wallet.core.IReceiveAdapter
import org.jaltato.wallet.entities.Wallet

/**
 * An adapter of one wallet on the backend's chain ledger. The ledger keeps a chain's own coin
 * under the chain's uid and a token under "uid:reference" (its contract address or mint).
 * Balances are read on start and refresh and after each send.
 */
abstract class BaseLedgerAdapter(val wallet: Wallet) : IAdapter, IBalanceAdapter, IReceiveAdapter {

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

    override fun refresh() {
        if (balanceState !is AdapterState.Synced) setState(AdapterState.Syncing())
        disposables.add(
            Single.fromCallable { LedgerClient.balance(ledgerChain, receiveAddress) }
                .subscribeOn(Schedulers.io())
                .subscribe({ balance ->
                    balanceData = BalanceData(balance)
                    balanceSubject.onNext(Unit)
                    setState(AdapterState.Synced)
                }, { error ->
                    setState(AdapterState.NotSynced(error))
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
