/*
 * Keeps the state of a payment-method picker and changes it through onEvent. Init loads the
 * methods for a currency. Set records the choice, Search filters by name and ShowMore widens the
 * list. Done emits the chosen method. The full fetched list lives in items, while vmState carries
 * what the screen shows, so Init or ShowMore must fill items before Search has anything to match.
 * Fetches go through subscribeIO: its first lambda stores the result, and its second only logs the
 * error and leaves the state as it was.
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
import org.jaltato.wallet.jaltato.payment.models.PaymentMethod
import org.jaltato.wallet.jaltato.payment.network.DexPaymentManager
import org.jaltato.wallet.jaltato.payment.ui.BankEvent
import org.jaltato.wallet.jaltato.payment.ui.BankState

class BankViewModel(
    private val dexPaymentManager: DexPaymentManager,
): ViewModel() {


    private val vmState = MutableStateFlow(
        BankState()
    )
    /**
     * Starting eagerly with the current value means uiState holds a BankState from construction,
     * before any collector subscribes.
     */
    val uiState = vmState.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        vmState.value
    )

    val onSendSuccessfulLiveEvent = SingleLiveEvent<PaymentMethod>()


    /**
     * Full list fetched so far. Search filters this list rather than the one in state. Init
     * replaces its contents.
     */
    private val items: MutableList<PaymentMethod> = mutableListOf()

    fun onEvent(event: BankEvent) {

        if (event is BankEvent.Init) {

            Log.d("BankViewModel", event.currency)

            subscribeIO(dexPaymentManager.paymentMethodsByCurrency(
                currency = event.currency,
            ), {

                Log.d("BankViewModel", Gson().toJson(it.map { it.name }))

                // Clearing first makes a repeated Init replace the list rather than extend it.
                // Only items is changed in state, so any earlier search text stays set.
                items.clear()
                items.addAll(it)
                vmState.update { state -> state.copy(items = it) }

            }, {
                Log.e("BankViewModel", "Exception:" + it.localizedMessage)
            })

        } else if (event is BankEvent.Set) {

            vmState.update { it.copy(select = event.item) }

        } else if (event is BankEvent.Search) {

            vmState.update {
                // Search does a case-insensitive substring match against the full list, so each
                // search starts from everything fetched. For example, "sep" matches "SEPA". An
                // empty search matches every name and brings back the whole list.
                val s = event.search.lowercase()
                it.copy(
                    items = items.filter { it.name!!.lowercase().contains(s) },
                    search = event.search
                )
            }

        } else if (event == BankEvent.Done) {
            // Posts whatever the last Set stored as select, or the BankState default if no Set
            // came.
            onSendSuccessfulLiveEvent.postValue(vmState.value.select)
        } else if (event == BankEvent.ShowMore) {

            // Fetches methods without a currency filter and merges them in. The check uses
            // contains, so with items [A, B] and fetched [B, C] only C is appended, giving [A, B,
            // C].
            subscribeIO(
                dexPaymentManager.paymentMethods(),
                {
                    Log.d("BankViewModel", Gson().toJson(it.map { it.name }))

                    // append only methods that are not listed yet
                    items.addAll(it.filter { !items.contains(it) })
                    // State gets a copy of the merged list, not the live one. isShowAll records
                    // that the wider list has been loaded.
                    vmState.update { state -> state.copy(items = items.toList(), isShowAll = true) }
                },
                {
                    Log.e("BankViewModel", "Exception:" + it.localizedMessage)
                }
            )




        }
    }
}
