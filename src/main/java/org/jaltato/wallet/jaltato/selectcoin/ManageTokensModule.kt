/*
 * Creates the view models of the token management screen on services that the factory shares
 * between them. The factory lazily builds one RestoreSettingsService and one ManageWalletsService
 * on top of it, so both view models made by the same factory instance work on the same restore
 * settings. The manage wallets service is bound to whichever account is active when it is first
 * built.
 */
package org.jaltato.wallet.jaltato.selectcoin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.jaltato.wallet.core.App
import org.jaltato.wallet.modules.balance.BalanceService
import org.jaltato.wallet.modules.enablecoin.restoresettings.RestoreSettingsService
import org.jaltato.wallet.modules.enablecoin.restoresettings.RestoreSettingsViewModel
import org.jaltato.wallet.modules.managewallets.ManageWalletsService
import org.jaltato.wallet.modules.receivemain.FullCoinsProvider

object ManageTokensModule {

    /**
     * Makes the token picker's view model and the restore settings view model on one set of
     * services, so a birthday height asked for while enabling reaches the same service.
     */
    class Factory : ViewModelProvider.Factory {

        /**
         * Built on first access from either branch of create, then reused by both view models.
         */
        private val restoreSettingsService by lazy {
            RestoreSettingsService(App.restoreSettingsManager, App.zcashBirthdayProvider)
        }

        private val manageWalletsService by lazy {
            // Read only once, when manageWalletsService is first used, so a later account switch
            // is not seen by this factory; with no active account the coins provider is null.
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
                ManageTokensViewModel::class.java -> {
                    // Every ManageTokensViewModel gets a new BalanceService of its own.
                    val balanceService = BalanceService()
                    ManageTokensViewModel(
                        balanceService,
                        manageWalletsService,
                        listOf(manageWalletsService, object : org.jaltato.wallet.core.Clearable {
                            // Wraps the balance service so it is listed as a clearable alongside
                            // manageWalletsService.
                            override fun clear() = balanceService.clear()
                        })
                    ) as T
                }
                // Any other class falls to the else branch and throws IllegalArgumentException.
                RestoreSettingsViewModel::class.java ->
                    RestoreSettingsViewModel(restoreSettingsService, listOf(restoreSettingsService)) as T
                else -> throw IllegalArgumentException()
            }
        }
    }
}
