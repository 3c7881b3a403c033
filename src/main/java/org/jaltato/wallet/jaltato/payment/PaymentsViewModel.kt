package org.jaltato.wallet.jaltato.payment

import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope


import io.reactivex.disposables.CompositeDisposable

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import org.jaltato.wallet.core.subscribeIO
import org.jaltato.wallet.jaltato.payment.models.PaymentMethodObj
import org.jaltato.wallet.jaltato.payment.network.DexPaymentManager
import org.jaltato.wallet.jaltato.payment.ui.PaymentsEvent
import org.jaltato.wallet.jaltato.payment.ui.PaymentsState
import org.jaltato.wallet.modules.main.MainModule

/**
 * View model handles retrieving the user's list of bank accounts and handle logic
 * when deleting bank accounts.
 */
class PaymentsViewModel(private val dexPaymentManager: DexPaymentManager) : ViewModel() {

    private val vmState = MutableStateFlow(PaymentsState())
    /**
     * Shared eagerly and seeded with the current value, so collectors get a state at once, even
     * before any fetch ends.
     */
    val uiState = vmState.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        vmState.value
    )

    private var disposables = CompositeDisposable()

    init {
        // Reloads the accounts each time the auth object changes; distinctUntilChanged skips an
        // equal repeated value so one login does not fetch twice.
        disposables.add(MainModule.jaltaToService.onAuthObjObservable.distinctUntilChanged().subscribeIO {
            Log.d(TAG, it.toString())
            bankCards()
        })
    }

    fun onEvent(event: PaymentsEvent) {
        when (event) {
            is PaymentsEvent.DeleteAccount -> delete(event.bankAccountObj)
            is PaymentsEvent.RevealCardIndex -> vmState.update { it.copy(revealCardIndex = event.index) }
            PaymentsEvent.LoadAccounts -> bankCards()
            PaymentsEvent.Refresh -> onRefresh()
        }
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

        private fun onRefresh() {
        // Ignore the request while a refresh is already running
        if (vmState.value.isRefreshing) {
            return
        }
        // Otherwise, show a refresh UI and reload the accounts
        viewModelScope.launch {
            // Sets the refreshing flag and resets the revealed card index to -1 before fetching;
            // the load clears the flag again when it ends.
            vmState.update { it.copy(isRefreshing = true, revealCardIndex = -1) }
            bankCards()
        }
    }

    private fun bankCards() {
        disposables.add(dexPaymentManager.paymentByUser().subscribeIO({
            Log.d(TAG, "accounts: ${it.size}")
            vmState.update { state -> state.copy(accounts = it, isRefreshing = false, isError = false) }
        }, {
            // The earlier account list stays in the state on failure; only the error and refreshing flags change.
            vmState.update { state -> state.copy(isError = true, isRefreshing = false) }
            Log.e(TAG, "Exception:" + it.localizedMessage)
        }))
    }

    /**
     * Drops every non-digit, then adds a space after each group of four but never at the end:
     * "1234-5678-9012" gives "1234 5678 9012", "12345" gives "1234 5", and input with no digits
     * gives "".
     */
    fun formatCardNumber(cardNumber: String): String {
        val cleanNumber = cardNumber
            .replace("[^\\d]".toRegex(), "")

        if (cleanNumber.isEmpty()) {
            return ""
        } else {
            var formatted = ""
            for (i in cleanNumber.indices) {
                formatted += cleanNumber[i]
                if ((i + 1) % 4 == 0 && i < cleanNumber.length - 1) {
                    formatted += " "
                }
            }
            return formatted
        }
    }

    private fun delete(bankAccount: PaymentMethodObj) {
        // The id must not be null here, or the !! throws before any request is sent.
        disposables.add(dexPaymentManager.deletePayment(bankAccount.userPaymentMethodId!!).subscribeIO {
            bankCards()
        })
    }

    fun reconnect(){
        MainModule.jaltaToService.stop()
        MainModule.jaltaToService.loginToDexExchanger()
    }

    companion object {
        private const val TAG = "PaymentsViewModel"
    }
}
