/*
 * Holds pieces the main screen shares: one cached JaltaToService, a lazily built BalanceService,
 * the MainViewModel factory, the bottom tabs and the badge types. The cached service is tied to
 * the key manager it was built with. When App.dexApiKeyManager is a different object, the service
 * is rebuilt.
 */
package org.jaltato.wallet.modules.main

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.storage.DexSettingsPairStorage
import org.jaltato.wallet.core.storage.DexTxsStorage
import org.jaltato.wallet.jaltato.SendWrapper
import org.jaltato.wallet.jaltato.exchanger.JaltaToService
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.jaltato.network.DexNetworkManager
import org.jaltato.wallet.modules.balance.BalanceService

object MainModule {

    /**
     * Pairs the cached service with the key manager it was built on. It is null until the first
     * read.
     */
    private var service: Pair<DexApiKeyManager, JaltaToService>? = null

    /**
     * The app's one JaltaToService, built on first use after App.onCreate, on that application's
     * key store (a new application instance, as each Robolectric test has, gets a new one).
     */
    val jaltaToService: JaltaToService
        @Synchronized get() = service?.takeIf { it.first === App.dexApiKeyManager }?.second ?: JaltaToService(
            BalanceService(),
            App.dexApiKeyManager,
            DexNetworkManager.Impl(App.dexApiKeyManager),
            App.adapterManager,
            App.marketKit,
            SendWrapper(App.adapterManager),
            DexSettingsPairStorage(App.appDatabase),
            DexTxsStorage(App.appDatabase),
            App.atomicSwapManager
        ).also { service = App.dexApiKeyManager to it }

    /** The balance service the exchanger tab shares. */
    val balanceService2: BalanceService by lazy { BalanceService() }

    class Factory(private val intentUri: Uri? = null) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Every MainViewModel gets the shared jaltaToService, never a service of its own.
            return MainViewModel(jaltaToService, App.accountManager, intentUri) as T
        }
    }

    enum class MainNavigation {
        Balance,
        Exchange,
        Transactions,
        Settings
    }

    sealed class BadgeType {
        object BadgeDot : BadgeType()
        data class BadgeNumber(val number: Int) : BadgeType()
    }
}
