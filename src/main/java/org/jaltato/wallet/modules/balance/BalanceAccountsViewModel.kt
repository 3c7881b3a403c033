package org.jaltato.wallet.modules.balance

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.jaltato.wallet.core.IAccountManager
import org.jaltato.wallet.core.IWalletManager
import org.jaltato.wallet.entities.Account

/**
 * Tells the main screen and the transactions tab whether there is an active account. It is read
 * again whenever the active wallets change, which they do when the account changes.
 */
class BalanceAccountsViewModel(
    private val accountManager: IAccountManager,
    walletManager: IWalletManager,
) : ViewModel() {

    var balanceScreenState by mutableStateOf(screenState(accountManager.activeAccount))
        private set

    private val disposable: Disposable = walletManager.activeWalletsUpdatedObservable
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ update() }, {})

    /**
     * Reads the active account again.
     */
    fun update() {
        balanceScreenState = screenState(accountManager.activeAccount)
    }

    override fun onCleared() {
        disposable.dispose()
    }

    private fun screenState(account: Account?): BalanceScreenState =
        if (account == null) {
            BalanceScreenState.NoAccount
        } else {
            BalanceScreenState.HasAccount(AccountViewItem(account.id, account.name, account.isWatchAccount))
        }
}
