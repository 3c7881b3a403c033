/*
 * Holds argument keys for the chat screen, size and animation limits for chat images, and a
 * factory that builds the chat view model with its storage, network and swap dependencies.
 */
package org.jaltato.wallet.jaltato.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.storage.DexTxsStorage
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.jaltato.network.DexNetworkManager

object ChatModule {

    const val ORDER_ID = "ORDER_ID"
    const val CONFIRMED_AMOUNT = "CONFIRMED_AMOUNT"
    const val IS_EXCHANGER = "IS_EXCHANGER"
    const val POP_TO_MAIN = "POP_TO_MAIN"

    /**
     * Target sizes used by ImageSizeListener: the longer side of a picture becomes 480 when it is
     * wide, or its height becomes 320 when it is tall or square.
     */
    internal const val MIN_DP_WIDTH = 480
    internal const val MIN_DP_HEIGHT = 320
    internal const val ANIMATION_DURATION = 250

    class Factory(private val exchangeId: String, private val isClient: Boolean) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Every request yields a ChatViewModel whatever modelClass asks for, so this factory
            // only suits that class; two separate DexApiKeyManager instances are built over the
            // same App.preferences.
            return ChatViewModel(
                exchangeId,
                isClient,
                DexApiKeyManager(App.preferences),
                DexNetworkManager.Impl(DexApiKeyManager(App.preferences)),
                DexTxsStorage(App.appDatabase),
                App.atomicSwapManager,
            ) as T
        }
    }
}
