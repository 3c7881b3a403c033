/*
 * Wires MainSettingsViewModel to the shared App managers, the stored WalletConnect sessions, a new
 * network manager, the installed version name and the company page address. It also defines the
 * counter types that the view model posts for the WalletConnect row.
 */
package org.jaltato.wallet.modules.settings.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.jaltato.wallet.R
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.network.DexNetworkManager

object MainSettingsModule {

    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // A new DexNetworkManager.Impl is created for each view model around the shared
            // dexApiKeyManager, while the other dependencies are read from App properties.
            return MainSettingsViewModel(
                kycManager = App.kycManager,
                dexApiKeyManager = App.dexApiKeyManager,
                networkManager = DexNetworkManager.Impl(App.dexApiKeyManager),
                wc2Manager = App.wc2Manager,
                sessionDao = App.appDatabase.wc2SessionDao(),
                accountManager = App.accountManager,
                currencyManager = App.currencyManager,
                appVersion = appVersion(),
                companyWebPage = Translator.getString(R.string.BASE_URL),
            ) as T
        }

        // The versionName of the installed package; empty when the package manager has none.
        private fun appVersion(): String {
            val app = App.instance
            return try {
                // Flags 0 requests the basic PackageInfo. A null versionName, a
                // NameNotFoundException or any other exception each give an empty string.
                app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
            } catch (e: Exception) {
                ""
            }
        }
    }

    /** What the WalletConnect row counts: open sessions, or requests waiting for an answer. */
    sealed class CounterType {
        data class SessionCounter(val number: Int) : CounterType()
        data class PendingRequestCounter(val number: Int) : CounterType()
    }
}
