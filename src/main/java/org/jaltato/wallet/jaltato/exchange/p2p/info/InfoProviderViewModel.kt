/*
 * Loads one exchanger's info as soon as the view model is built and exposes it as LiveData. The
 * request runs on the IO scheduler, and its subscription is held until the model is cleared.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.info

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import org.jaltato.wallet.jaltato.exchange.p2p.info.models.ExchangerInfoObj
import org.jaltato.wallet.jaltato.models.ExchangerObj
import org.jaltato.wallet.jaltato.network.DexNetworkManager

class InfoProviderViewModel(
        private var exchangerObj: ExchangerObj? = null,
        val networkManager: DexNetworkManager
) : ViewModel() {

    private val _exchangerInfo = MutableLiveData<ExchangerInfoObj>()
    val exchangerInfo: LiveData<ExchangerInfoObj> = _exchangerInfo

    private val disposables = CompositeDisposable()

    init {
        initRatingList()
    }

    fun initRatingList() {
        disposables.add(networkManager.apiExchangerInfo(exchangerObj?.id!!)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({
                    // postValue is required because this callback runs on an IO thread, where
                    // setValue would throw. If the request fails, exchangerInfo never receives a
                    // value and the error is only logged.
                    _exchangerInfo.postValue(it)
                    Log.e("initRatingList", "" + it)
                }, {
                    Log.e("initRatingList Errror", "" + it.localizedMessage)
                }))
    }

    override fun onCleared() {
        // Clearing the composite disposes a pending request, so its callback no longer posts into
        // a cleared model.
        disposables.clear()
        super.onCleared()
    }

}
