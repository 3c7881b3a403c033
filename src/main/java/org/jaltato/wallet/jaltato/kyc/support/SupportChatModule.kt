/*
 * Groups support chat keys and size constants with a factory that assembles the support chat view
 * model from application-wide dependencies.
 */
package org.jaltato.wallet.jaltato.kyc.support

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.IDexTxsStorage
import org.jaltato.wallet.core.storage.DexTxsStorage
import org.jaltato.wallet.jaltato.atomicswap.IAtomicSwapManager
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.jaltato.network.DexNetworkManager

object SupportChatModule {
    /**
     * String keys; each constant's value equals its own name.
     */
    const val USER_ID = "USER_ID"
    const val IS_EXCHANGER = "IS_EXCHANGER"
    const val CONFIRMED_AMOUNT = "CONFIRMED_AMOUNT"
    const val POP_TO_MAIN = "POP_TO_MAIN"

    const val ANIMATION_DURATION = 250
    /**
     * These equal the 480 and 320 bounds that ImageSizeListener hard-codes.
     */
    const val MIN_DP_WIDTH = 480
    const val MIN_DP_HEIGHT = 320

    class Factory(
        private val userId: String,
        private val isClient: Boolean,
    ) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass and casts unchecked; isClient feeds isExchanger, and each call
            // makes two DexApiKeyManager instances over the same preferences.
            return SupportChatViewModel(
                userId = userId,
                isExchanger = isClient,
                dexApiKeyManager = DexApiKeyManager(App.preferences),
                networkManager = DexNetworkManager.Impl(DexApiKeyManager(App.preferences)),
                dexTxsStorage = DexTxsStorage(App.appDatabase),
                atomicSwapManager = App.atomicSwapManager
            ) as T
        }
    }
}
