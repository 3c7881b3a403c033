/*
 * Drives a currency picker with the same event flow as the country picker, and reuses CountryState
 * as its state. Init fetches the currencies for a country, or all currencies when no country is
 * given, and stores them both in items and in state. Search filters items by name, and Done posts
 * the selected currency through onSendSuccessfulLiveEvent. A failed fetch is only logged, and the
 * state keeps its previous list.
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
import org.jaltato.wallet.jaltato.payment.ui.CountryState
import org.jaltato.wallet.jaltato.payment.ui.CurrencyEvent

class CurrencyViewModel(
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
     * Every fetched currency. Search filters this list, and Init replaces its contents.
     */
    private val items: ArrayList<FlagObj> = arrayListOf()

    fun onEvent(event: CurrencyEvent) {

        if (event is CurrencyEvent.Init) {

            // A non-null countryId narrows the fetch to that country's currencies. A null
            // countryId falls back to the unfiltered currency list.
            subscribeIO(event.countryId?.let { dexPaymentManager.paymentCurrenciesByCountry(it) } ?: dexPaymentManager.paymentCurrencies(), {

                Log.d("PaymentMethodsViewModel2", Gson().toJson(it))

                items.clear()
                items.addAll(it)
                vmState.update { state -> state.copy(items = it) }

            }, {
                Log.e("PaymentMethodsViewModel", "Exception:" + it.localizedMessage)
            })

        } else if (event is CurrencyEvent.Currency) {

            vmState.update { it.copy(select = event.item) }

        } else if (event is CurrencyEvent.Search) {

            vmState.update {
                // Search is a case-insensitive substring match over items, so "eu" finds "EUR". An
                // empty search returns every currency.
                val s = event.search.lowercase()
                it.copy(
                    items = items.filter { it.name!!.lowercase().contains(s) },
                    search = event.search
                )
            }

        } else if (event == CurrencyEvent.Done) {
            // Posts whatever the last Currency event set as select, or the state default if none
            // came.
            onSendSuccessfulLiveEvent.postValue(vmState.value.select)
        }
    }
}
