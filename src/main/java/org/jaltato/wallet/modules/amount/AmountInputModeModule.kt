package org.jaltato.wallet.modules.amount

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.jaltato.wallet.core.App

/** Whether a send amount is typed in coins or in the base currency. */
enum class AmountInputType {
    COIN, CURRENCY;

    val reversed: AmountInputType
        get() = if (this == COIN) CURRENCY else COIN
}

object AmountInputModeModule {
    class Factory(private val coinUid: String) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            AmountInputModeViewModel(coinUid) as T
    }
}

/** The amount input's mode, kept per coin in the preferences across screens. */
class AmountInputModeViewModel(private val coinUid: String) : ViewModel() {
    private val key = "amount_input_type_$coinUid"

    var inputType by mutableStateOf(
        App.preferences.getString(key, null)?.let { AmountInputType.valueOf(it) } ?: AmountInputType.COIN
    )
        private set

    fun onToggleInputType() {
        inputType = inputType.reversed
        App.preferences.edit().putString(key, inputType.name).apply()
    }
}
