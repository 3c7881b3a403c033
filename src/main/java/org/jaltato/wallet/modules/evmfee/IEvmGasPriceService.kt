package org.jaltato.wallet.modules.evmfee

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.jaltato.wallet.entities.DataState

/**
 * The gas price of a chain: [state] holds the latest one, [stateObservable] gives each change.
 */
abstract class IEvmGasPriceService {

    var state: DataState<GasPriceInfo> = DataState.Loading
        private set

    private val stateSubject = PublishSubject.create<DataState<GasPriceInfo>>()
    val stateObservable: Observable<DataState<GasPriceInfo>>
        get() = stateSubject

    protected fun setState(value: DataState<GasPriceInfo>) {
        state = value
        stateSubject.onNext(value)
    }

    /** Fetches the recommended gas price and makes it the current one. */
    abstract fun setRecommended()
}
