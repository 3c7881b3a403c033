package org.jaltato.wallet.modules.enablecoin.restoresettings

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.taldano.marketkit.models.Token
import org.jaltato.wallet.core.Clearable

/**
 * Tells the screen when the Zcash configure screen is to be opened, and hands the user's answer
 * back to the service.
 */
class RestoreSettingsViewModel(
    private val service: RestoreSettingsService,
    private val clearables: List<Clearable>,
) : ViewModel() {

    private val disposables = CompositeDisposable()
    private var currentRequest: RestoreSettingsService.Request? = null

    /** The token whose birthday height is asked for; null once the screen was opened. */
    var openZcashConfigure by mutableStateOf<Token?>(null)
        private set

    init {
        disposables.add(service.requestObservable.subscribe { request ->
            currentRequest = request
            when (request.type) {
                RestoreSettingsService.RequestType.BirthdayHeight -> openZcashConfigure = request.token
            }
        })
    }

    fun zcashConfigureOpened() {
        openZcashConfigure = null
    }

    fun onEnter(zcashConfig: ZCashConfig) {
        val request = currentRequest ?: return
        currentRequest = null
        service.enter(zcashConfig, request.token)
    }

    fun onCancelEnterBirthdayHeight() {
        val request = currentRequest ?: return
        currentRequest = null
        service.cancel(request.token)
    }

    override fun onCleared() {
        disposables.dispose()
        clearables.forEach(Clearable::clear)
    }
}
