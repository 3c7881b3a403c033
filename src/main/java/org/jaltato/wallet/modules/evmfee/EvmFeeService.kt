package org.jaltato.wallet.modules.evmfee

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.taldano.ethereumkit.core.EthereumKit
import io.taldano.ethereumkit.models.TransactionData
import java.math.BigInteger
import org.jaltato.wallet.core.subscribeIO
import org.jaltato.wallet.entities.DataState

/**
 * The fee of sending [transactionData]: each gas price from [gasPriceService] is turned into an
 * estimated transaction. A transaction whose value plus fee exceeds the balance is still given,
 * with [FeeSettingsError.InsufficientBalance] among its errors; when the node refuses to estimate
 * it for lack of funds, the status is an error ([org.jaltato.wallet.core.EvmError.InsufficientBalanceWithFee]).
 */
class EvmFeeService(
    private val evmKit: EthereumKit,
    private val gasPriceService: IEvmGasPriceService,
    private val evmCommonGasDataService: EvmCommonGasDataService,
    private val transactionData: TransactionData,
) : IEvmFeeService {

    private val disposable = CompositeDisposable()
    private var estimateDisposable: Disposable? = null

    override var transactionStatus: DataState<Transaction> = DataState.Loading
        private set

    private val transactionStatusSubject = PublishSubject.create<DataState<Transaction>>()
    override val transactionStatusObservable: Observable<DataState<Transaction>> = transactionStatusSubject

    init {
        sync(gasPriceService.state)
        // Not on another thread, so no change of the gas price between the read above and this
        // subscription is missed.
        disposable.add(gasPriceService.stateObservable.subscribe({ sync(it) }, { setStatus(DataState.Error(it)) }))
    }

    override fun reset() {
        gasPriceService.setRecommended()
    }

    override fun clear() {
        disposable.clear()
        estimateDisposable?.dispose()
    }

    private fun setStatus(value: DataState<Transaction>) {
        transactionStatus = value
        transactionStatusSubject.onNext(value)
    }

    private fun sync(gasPriceState: DataState<GasPriceInfo>) {
        estimateDisposable?.dispose()
        when (gasPriceState) {
            is DataState.Error -> setStatus(DataState.Error(gasPriceState.error))
            DataState.Loading -> setStatus(DataState.Loading)
            is DataState.Success -> estimate(gasPriceState.data)
        }
    }

    private fun estimate(gasPriceInfo: GasPriceInfo) {
        estimateDisposable = evmCommonGasDataService
            .estimatedGasDataAsync(gasPriceInfo.gasPrice, transactionData)
            .subscribeIO({ gasData ->
                val transaction = Transaction(
                    transactionData,
                    gasData,
                    gasPriceInfo.default,
                    gasPriceInfo.warnings,
                    gasPriceInfo.errors
                )
                val balance = evmKit.accountState?.balance ?: BigInteger.ZERO
                if (transaction.totalAmount > balance) {
                    setStatus(DataState.Success(transaction.copy(errors = gasPriceInfo.errors + FeeSettingsError.InsufficientBalance)))
                } else {
                    setStatus(DataState.Success(transaction))
                }
            }, { error ->
                setStatus(DataState.Error(error))
            })
    }
}
