/*
 * Builds the transaction and fee state for confirming a Unizen swap. Each successful gas price
 * state triggers a swap request through UnizenKit: a single-chain request when
 * UniZenUtil.checkDoubleNetworks returns true for the token pair, otherwise a cross-chain request.
 * The returned gas estimate, contract address, native value and calldata are turned into a
 * Transaction with a surcharged gas limit. Results and errors go to transactionStatus and its
 * observable. A new gas price cancels any pending request or retry, and clear stops every
 * subscription.
 */
package org.jaltato.wallet.modules.swap.confirmation.unizen

import android.util.Log
import com.google.gson.Gson
import io.taldano.ethereumkit.core.hexStringToByteArray
import io.taldano.ethereumkit.models.Address
import io.taldano.ethereumkit.models.TransactionData
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.math.BigDecimal
import java.math.BigInteger
import java.util.concurrent.TimeUnit
import org.jaltato.wallet.core.EvmError
import org.jaltato.wallet.core.subscribeIO
import org.jaltato.wallet.core.managers.EvmKitWrapper
import org.jaltato.wallet.entities.DataState
import org.jaltato.wallet.modules.evmfee.FeeSettingsError
import org.jaltato.wallet.modules.evmfee.GasData
import org.jaltato.wallet.modules.evmfee.GasDataError
import org.jaltato.wallet.modules.evmfee.GasPriceInfo
import org.jaltato.wallet.modules.evmfee.IEvmFeeService
import org.jaltato.wallet.modules.evmfee.IEvmGasPriceService
import org.jaltato.wallet.modules.evmfee.Transaction
import org.jaltato.wallet.modules.swap.unizen.UnizenKit
import org.jaltato.wallet.modules.swap.unizen.UnizenSwapParameters
import org.jaltato.wallet.modules.swap.unizen.network.UniZenUtil
import org.jaltato.wallet.modules.swap.unizen.network.models.cross.CrossSwapObj
import org.jaltato.wallet.modules.swap.unizen.network.models.cross.InputSwapCross
import org.jaltato.wallet.modules.swap.unizen.network.models.cross.QuoteCrossUniZenObj
import org.jaltato.wallet.modules.swap.unizen.network.models.single.InputSwapSingle
import org.jaltato.wallet.modules.swap.unizen.network.models.single.QuoteUniZenObj
import org.jaltato.wallet.modules.swap.unizen.network.models.single.SingleSwapObj

class UnizenFeeService(
    private val unizenKit: UnizenKit,
    private val evmKitWrapper: EvmKitWrapper,
    private val gasPriceService: IEvmGasPriceService,
    parameters: UnizenSwapParameters
) : IEvmFeeService {

    /**
     * Holds only the gas price state subscription; the request and retry disposables are kept
     * apart so each sync can cancel them without dropping that subscription.
     */
    private val disposable = CompositeDisposable()
    private var gasPriceInfoDisposable: Disposable? = null
    private var retryDisposable: Disposable? = null
    /**
     * Fixed delay before re-running the swap request after a CannotEstimateSwap error; the shown
     * code never changes it, so there is no backoff.
     */
    private var retryDelayTimeInSeconds: Long = 3

    /**
     * onError replaces this with a copy whose amountTo is zero, and later syncs read that copy.
     */
    var parameters = parameters
        private set

    /**
     * Stays an Error with NoTransactionData until the first sync publishes a real state.
     */
    override var transactionStatus: DataState<Transaction> = DataState.Error(GasDataError.NoTransactionData)
        private set

    private fun getEvmBalance(): BigInteger {
        // A missing account state counts as zero balance, so any nonzero total amount is flagged
        // as insufficient.
        return evmKitWrapper.evmKit.accountState?.balance ?: BigInteger.ZERO
    }

    /**
     * A PublishSubject replays nothing, so a late subscriber must read transactionStatus for the
     * current value.
     */
    private val transactionStatusSubject = PublishSubject.create<DataState<Transaction>>()
    override val transactionStatusObservable: Observable<DataState<Transaction>> = transactionStatusSubject

    /**
     * The current state is applied at once, and later state changes (a fee edit, reset) are
     * followed.
     */
    init {
        val gasPriceServiceState = gasPriceService.state
        sync(gasPriceServiceState)
        disposable.add(subscribeIO(gasPriceService.stateObservable) { sync(it) })
    }

    override fun reset() {
        gasPriceService.setRecommended()
    }

    override fun clear() {
        disposable.clear()
        gasPriceInfoDisposable?.dispose()
        retryDisposable?.dispose()
    }

    /**
     * The field is set before emitting so that subscribers which read transactionStatus see the
     * same value they receive.
     */
    private fun setTransactionStatus(value: DataState<Transaction>) {
        transactionStatus = value
        transactionStatusSubject.onNext(value)
    }

    /**
     * Loading and Error are mirrored directly; only Success starts a network request, through the
     * GasPriceInfo overload.
     */
    private fun sync(gasPriceServiceState: DataState<GasPriceInfo>) {
        if (gasPriceServiceState is DataState.Error) {
            setTransactionStatus(DataState.Error(gasPriceServiceState.error))
        } else if (gasPriceServiceState == DataState.Loading) {
            setTransactionStatus(DataState.Loading)
        } else if (gasPriceServiceState is DataState.Success) {
            sync(gasPriceServiceState.data)
        }
    }

    /**
     * Every non-null assertion here (estimateGas, contract, nativeValue, data) throws
     * NullPointerException when the response or contract lookup lacks that value; contract is null
     * whenever contractVersion is null.
     */
    private fun syncSingle(swapTx: SingleSwapObj, network: String, gasPriceInfo: GasPriceInfo) {
        Log.e("UniZenKit", "syncSingleJSON:" + Gson().toJson(swapTx))
        val contract: String? = swapTx.contractVersion?.let { UniZenUtil.getContractAddress(it, network) }
        Log.e("UniZenKit", "syncSingle contract:$contract")
        val gasData: GasData
        // estimatedGasLimit keeps the raw estimate while gasLimit carries the 25% surcharge, so an
        // estimate of 200000 gives a gas limit of 250000.
        val gasLimit: Long = swapTx.estimateGas!!.toLong()
        gasData = GasData(
            gasLimit = getSurchargedGasLimit(swapTx.estimateGas!!.toLong()),
            estimatedGasLimit = gasLimit,
            gasPrice = gasPriceInfo.gasPrice
        )
        Log.e("UniZenKit", "syncSingle GasData:$contract")
        val transactionData = TransactionData(
            to = Address(contract!!),
            value = BigInteger(swapTx.nativeValue!!),
            input = swapTx.data!!.hexStringToByteArray()
        )
        Log.e("UniZenKit", "syncSingle: TransactionData:" + Gson().toJson(transactionData))
        val transaction = Transaction(
            transactionData,
            gasData,
            gasPriceInfo.default,
            gasPriceInfo.warnings,
            gasPriceInfo.errors
        )
        // An insufficient balance still publishes Success, with InsufficientBalance appended to
        // the gas price errors. The transaction and its fee therefore stay visible alongside the
        // error.
        if (transaction.totalAmount > getEvmBalance()) {
            val errors: List<Throwable> = gasPriceInfo.errors + FeeSettingsError.InsufficientBalance
            setTransactionStatus(
                DataState.Success(
                    transaction.copy(
                        warnings = gasPriceInfo.warnings,
                        errors = errors
                    )
                )
            )
        } else {
            setTransactionStatus(DataState.Success(transaction))
        }
    }

    /**
     * Same steps as syncSingle, applied to the cross-chain response.
     */
    private fun syncCross(swapTx: CrossSwapObj, network: String, gasPriceInfo: GasPriceInfo) {
        Log.e("UniZenKit", "syncCrossJSON:" + Gson().toJson(swapTx))
        val contract: String? = swapTx.contractVersion?.let { UniZenUtil.getContractAddress(it, network) }
        val gasData: GasData
        val gasLimit: Long = swapTx.estimateGas!!.toLong()
        gasData = GasData(
            gasLimit = getSurchargedGasLimit(swapTx.estimateGas!!.toLong()),
            estimatedGasLimit = gasLimit,
            gasPrice = gasPriceInfo.gasPrice
        )
        val transactionData = TransactionData(
            to = Address(contract!!),
            value = BigInteger(swapTx.nativeValue!!),
            input = swapTx.data!!.hexStringToByteArray()
        )
        val transaction = Transaction(
            transactionData,
            gasData,
            gasPriceInfo.default,
            gasPriceInfo.warnings,
            gasPriceInfo.errors
        )
        if (transaction.totalAmount > getEvmBalance()) {
            val errors: List<Throwable> = gasPriceInfo.errors + FeeSettingsError.InsufficientBalance
            setTransactionStatus(
                DataState.Success(
                    transaction.copy(
                        warnings = gasPriceInfo.warnings,
                        errors = errors
                    )
                )
            )
        } else {
            setTransactionStatus(DataState.Success(transaction))
        }
    }

    private fun sync(gasPriceInfo: GasPriceInfo) {
        // Cancelling first keeps an older response, arriving late, from publishing a transaction
        // built on an outdated gas price.
        gasPriceInfoDisposable?.dispose()
        retryDisposable?.dispose()
        if (UniZenUtil.checkDoubleNetworks(parameters.tokenFrom, parameters.tokenTo)) {
            // The cast throws ClassCastException if the quote does not match the branch chosen by
            // checkDoubleNetworks.
            val quote = parameters.quote as QuoteUniZenObj
            val chainId: Int =
                unizenKit.getChain(parameters.tokenFrom.blockchainType).id
            // Both tokens must have a receive address; a null one throws here, before any request
            // is made.
            val sender = parameters.tokenFrom.receiveAddress!!
            val receiver = parameters.tokenTo.receiveAddress!!
            val network = UniZenUtil.getNetwork(parameters.tokenFrom.blockchainType)
            val single = InputSwapSingle()
            single.transactionData = quote.transactionData
            single.nativeValue = quote.nativeValue
            single.tradeType = quote.tradeType
            single.account = sender
            single.receiver = receiver
            // The error tag 1 marks the single-chain path in onError's log; it has no other
            // effect.
            gasPriceInfoDisposable = subscribeIO(
                unizenKit.getSwapSingleAsync(
                    chainId,
                    single,
                ), { swap: SingleSwapObj ->
                    syncSingle(swap, network, gasPriceInfo)
                }
            ) { error: Throwable -> onError(1, error, gasPriceInfo) }
        } else {
            val quote = parameters.quote as QuoteCrossUniZenObj
            val chainId: Int =
                unizenKit.getChain(parameters.tokenFrom.blockchainType).id
            val sender = parameters.tokenFrom.receiveAddress!!
            val receiver = parameters.tokenTo.receiveAddress!!
            val network = UniZenUtil.getNetwork(parameters.tokenFrom.blockchainType)
            // Unlike the single-chain input, this one gets only the account, with no receiver or
            // trade type.
            val cross = InputSwapCross()
            cross.transactionData = quote.transactionData
            cross.nativeValue = quote.nativeValue
            cross.account = sender
            gasPriceInfoDisposable = subscribeIO(
                unizenKit.getSwapCrossAsync(chainId, cross),
                { swap: CrossSwapObj ->
                    syncCross(swap, network, gasPriceInfo)
                }
            ) { error: Throwable -> onError(2, error, gasPriceInfo) }
        }
    }

    /**
     * Zeroes amountTo in parameters and publishes the error. Only CannotEstimateSwap schedules a
     * retry. The retry reuses the same gasPriceInfo and runs through sync, which cancels the
     * previous request again, so retries repeat every retryDelayTimeInSeconds while that error
     * persists.
     */
    private fun onError(ex: Int, error: Throwable, gasPriceInfo: GasPriceInfo) {
        Log.e("UniZenKit", "ERROR: ex:$ex error:${error.localizedMessage}")
        parameters =
            parameters.copy(amountTo = BigDecimal.ZERO)

        setTransactionStatus(DataState.Error(error))
        // Retry the estimation after a delay
        if (error is EvmError.CannotEstimateSwap) {
            val timer = Single.timer(retryDelayTimeInSeconds, TimeUnit.SECONDS)
            // Storing the timer in retryDisposable lets the next sync or clear cancel a pending
            // retry.
            retryDisposable = subscribeIO(timer) { sync(gasPriceInfo) }
        }
    }


    private val gasLimitSurchargePercent: Int = 25

    /**
     * Computed in double arithmetic and truncated toward zero: 21001 gives 21001 + 5250.25 =
     * 26251.25, returned as 26251.
     */
    private fun getSurchargedGasLimit(estimatedGasLimit: Long): Long {
        return (estimatedGasLimit + estimatedGasLimit / 100.0 * gasLimitSurchargePercent).toLong()
    }
}
