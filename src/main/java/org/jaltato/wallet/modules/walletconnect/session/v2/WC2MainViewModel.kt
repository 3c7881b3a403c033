// Stand-in for the WalletConnect v2 relay (not rebuilt): turns what WC2Manager is fed into the
// events the host activity navigates on.
package org.jaltato.wallet.modules.walletconnect.session.v2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import io.taldano.core.SingleLiveEvent
import kotlinx.coroutines.launch
import org.jaltato.wallet.core.App
import org.jaltato.wallet.modules.walletconnect.version2.WC2Manager
import org.jaltato.wallet.modules.walletconnect.version2.WC2Request
import org.jaltato.wallet.modules.walletconnect.version2.WC2SessionProposal

class WC2MainViewModel(private val wc2Manager: WC2Manager) : ViewModel() {

    /** A new session proposal arrived; the session screen shows WC2Manager's pending proposal. */
    val sessionProposalLiveEvent = SingleLiveEvent<WC2SessionProposal>()

    /** A new request arrived and should be opened. */
    val openWalletConnectRequestLiveEvent = SingleLiveEvent<WC2Request>()

    init {
        // viewModelScope runs on the main thread, where LiveData values are set.
        viewModelScope.launch {
            wc2Manager.sessionProposalFlow.collect { sessionProposalLiveEvent.value = it }
        }
        viewModelScope.launch {
            wc2Manager.sessionRequestFlow.collect { openWalletConnectRequestLiveEvent.value = it }
        }
    }

    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return WC2MainViewModel(App.wc2Manager) as T
        }
    }
}
