/*
 * A factory instance holds one lazily made RestoreSettingsService and one ManageWalletsService
 * built from App-wide managers. It hands the same instances to each view model it creates, so both
 * view models of one factory work on the same RestoreSettingsService.
 */
package org.jaltato.wallet.modules.managewallets

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.jaltato.wallet.core.App
import org.jaltato.wallet.modules.enablecoin.restoresettings.RestoreSettingsService
import org.jaltato.wallet.modules.enablecoin.restoresettings.RestoreSettingsViewModel
import org.jaltato.wallet.modules.receivemain.FullCoinsProvider

object ManageWalletsModule {

    /**
     * Makes the manage wallets view model (and the restore settings view model sharing its
     * services) for the active account.
     */
    class Factory : ViewModelProvider.Factory {

        private val restoreSettingsService by lazy {
            RestoreSettingsService(App.restoreSettingsManager, App.zcashBirthdayProvider)
        }

        private val manageWalletsService by lazy {
            // The active account is read once, on first access; without one, both the coins
            // provider and the account are null.
            val account = App.accountManager.activeAccount
            ManageWalletsService(
                App.walletManager,
                restoreSettingsService,
                account?.let { FullCoinsProvider(App.marketKit, it) },
                account
            )
        }

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return when (modelClass) {
                // The service is also the only clearable, so onCleared disposes its subscriptions.
                ManageWalletsViewModel::class.java ->
                    ManageWalletsViewModel(manageWalletsService, listOf(manageWalletsService)) as T
                RestoreSettingsViewModel::class.java ->
                    RestoreSettingsViewModel(restoreSettingsService, listOf(restoreSettingsService)) as T
                else -> throw IllegalArgumentException()
            }
        }
    }
}
