/*
 * Returns a lambda that builds a new ManageWalletsService on each call. The service uses the app's
 * wallet manager, the lazily resolved restore settings service and the active account. The coin
 * provider is created only when an account is active and is null otherwise.
 */
package org.jaltato.wallet.jaltato.exchanger

import org.jaltato.wallet.core.App
import org.jaltato.wallet.modules.enablecoin.restoresettings.RestoreSettingsService
import org.jaltato.wallet.modules.managewallets.ManageWalletsService
import org.jaltato.wallet.modules.receivemain.FullCoinsProvider

@Suppress("PrivateName", "FunctionName")
private fun ManageWalletsServiceFactory(
    restoreSettingsService: Lazy<RestoreSettingsService>
): () -> ManageWalletsService = {
    val activeAccount = App.accountManager.activeAccount
    ManageWalletsService(
        App.walletManager,
        restoreSettingsService.value,
        App.accountManager.activeAccount?.let {
            FullCoinsProvider(App.marketKit, it)
        },
        activeAccount
    )
}
