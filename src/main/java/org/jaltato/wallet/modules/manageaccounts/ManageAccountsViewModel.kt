/*
 * Builds rows from IAccountManager into Compose state. They are rebuilt at construction and after
 * onSelect, not when the manager changes by other means.
 */
package org.jaltato.wallet.modules.manageaccounts

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import org.jaltato.wallet.core.IAccountManager

/**
 * The stored accounts with the active one marked; selecting one makes it the active account.
 */
class ManageAccountsViewModel(private val accountManager: IAccountManager) : ViewModel() {

    var viewItems by mutableStateOf(viewItems())
        private set

    fun onSelect(item: ManageAccountsModule.AccountViewItem) {
        accountManager.setActiveAccountId(item.id)
        // Rebuilding reads the active mark back from the manager instead of flipping flags
        // locally.
        viewItems = viewItems()
    }

    private fun viewItems(): List<ManageAccountsModule.AccountViewItem> {
        // With no active account, no row is marked.
        val activeId = accountManager.activeAccount?.id
        return accountManager.accounts.map {
            ManageAccountsModule.AccountViewItem(it.id, it.name, it.id == activeId)
        }
    }
}
