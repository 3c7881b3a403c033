/*
 * Reads every stored session on the IO dispatcher and keeps those whose accountId equals the
 * active account's id. The result is published as Compose state, which WCListFragment reads.
 * delete removes one row and then runs the same load again.
 */
package org.jaltato.wallet.modules.walletconnect.list

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.IAccountManager
import org.jaltato.wallet.core.storage.WalletConnectV2Session
import org.jaltato.wallet.modules.walletconnect.storage.WC2SessionDao

/**
 * The WalletConnect sessions stored for the active account. Deleting one forgets it; there is no
 * relay to tell.
 */
class WCListViewModel(
    private val accountManager: IAccountManager,
    private val sessionDao: WC2SessionDao
) : ViewModel() {

    /** Null until the first read. */
    var sessions by mutableStateOf<List<WalletConnectV2Session>?>(null)
        private set

    init {
        load()
    }

    fun delete(session: WalletConnectV2Session) {
        viewModelScope.launch {
            // withContext suspends until the delete returns, so the following load cannot read the
            // removed row.
            withContext(Dispatchers.IO) { sessionDao.delete(session) }
            load()
        }
    }

    private fun load() {
        viewModelScope.launch {
            // The active account is read again on each load, so a change of account shows up on
            // the next reload.
            val accountId = accountManager.activeAccount?.id
            sessions = withContext(Dispatchers.IO) {
                // Filtering happens in memory after getAll, so every account's rows are read each
                // time.
                sessionDao.getAll().filter { it.accountId == accountId }
            }
        }
    }

    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return WCListViewModel(App.accountManager, App.appDatabase.wc2SessionDao()) as T
        }
    }
}
