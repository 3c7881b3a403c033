package org.jaltato.wallet.modules.main

import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.taldano.core.SingleLiveEvent
import org.jaltato.wallet.R
import org.jaltato.wallet.core.IAccountManager
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.exchanger.JaltaToService

class MainViewModel(
    private val jaltaToService: JaltaToService,
    private val accountManager: IAccountManager,
    val intentUri: Uri?,
) : ViewModel() {

    private val disposables = CompositeDisposable()

    /** The tab shown at the bottom navigation; the screen opens on Balance. */
    var currentMainTab by mutableStateOf(MainModule.MainNavigation.Balance)
        private set

    /** A message to show each time the dex service reports an authorization failure (true). */
    val dexServiceErrorLiveEvent = SingleLiveEvent<String>()

    init {
        disposables.add(
            jaltaToService.onErrorAuthObservable
                .filter { failed -> failed } // false reports a successful login
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    dexServiceErrorLiveEvent.value = Translator.getString(R.string.ConnectError)
                }
        )
    }

    fun startDexExchanger() {
        jaltaToService.loginToDexExchanger()
    }

    fun onSelect(tab: MainModule.MainNavigation) {
        currentMainTab = tab
    }

    /** Makes the account with [id] active when there is one; an empty id does nothing. */
    fun onSelectAccountId(id: String) {
        if (id.isEmpty()) return
        accountManager.setActiveAccountId(id)
    }

    override fun onCleared() {
        disposables.clear()
    }
}
