/*
 * Drives a country picker through onEvent. Init loads every payment country, Select records the
 * choice and Search filters by name. Done hands the selection to the observer of
 * onSendSuccessfulLiveEvent. countries keeps the full fetched list while vmState carries the list
 * shown, so each Search filters everything fetched rather than the previous result. The fetch runs
 * through subscribeIO: its first lambda stores the result, and its second only logs the failure
 * and leaves the state unchanged.
 */
package org.jaltato.wallet.jaltato.payment.select

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import io.taldano.core.SingleLiveEvent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import org.jaltato.wallet.core.subscribeIO
import org.jaltato.wallet.jaltato.payment.models.FlagObj
import org.jaltato.wallet.jaltato.payment.network.DexPaymentManager
import org.jaltato.wallet.jaltato.payment.ui.CountryEvent
import org.jaltato.wallet.jaltato.payment.ui.CountryState

class CountryViewModel(
    private val dexPaymentManager: DexPaymentManager,
): ViewModel() {


    private val vmState = MutableStateFlow(
        CountryState()
    )
    val uiState = vmState.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        vmState.value
    )

    val onSendSuccessfulLiveEvent = SingleLiveEvent<FlagObj>()


    /**
     * Full fetched list that Search filters. Init replaces its contents.
     */
    private val countries: ArrayList<FlagObj> = arrayListOf()

    fun onEvent(event: CountryEvent) {

        if (event == CountryEvent.Init) {

            subscribeIO(dexPaymentManager.paymentCountries(), {

                Log.d("PaymentMethodsViewModel2", Gson().toJson(it))

                // Clearing before adding makes a repeated Init replace the list instead of
                // doubling it.
                countries.clear()
                countries.addAll(it)
                vmState.update { state -> state.copy(items = it) }

            }, {
                Log.e("PaymentMethodsViewModel", "Exception:" + it.localizedMessage)
            })

        } else if (event is CountryEvent.Select) {

            vmState.update { it.copy(select = event.item) }

        } else if (event is CountryEvent.Search) {

            vmState.update {
                // Lowercasing both sides makes the match case-insensitive, so "ger" finds
                // "Germany". An empty search matches every name and restores the full list.
                val s = event.search.lowercase()
                it.copy(
                    items = countries.filter { it.name!!.lowercase().contains(s) },
                    search = event.search
                )
            }

        } else if (event == CountryEvent.Done) {

            // Sends whatever the last Select stored, or the CountryState default if nothing was
            // selected.
            onSendSuccessfulLiveEvent.postValue(vmState.value.select)

        }
    }
}
