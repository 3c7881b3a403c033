package org.jaltato.wallet.jaltato.multisig.send

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.jaltato.wallet.core.ISendBitcoinMultiSigAdapter
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.jaltato.multisig.send.advanced.MultiSendBtcAdvancedSettingsViewModel

object MultiSendBitcoinModule {

    /**
     * Makes the send view model of a multisig wallet and its advanced settings view model.
     * recommendedFeeRate (satoshis per byte) is where the fee rate starts and where reset() puts
     * it back.
     */
    class Factory(
        private val wallet: Wallet,
        private val adapter: ISendBitcoinMultiSigAdapter,
        private val recommendedFeeRate: Int,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return when (modelClass) {
                MultiSendBitcoinViewModel::class.java ->
                    MultiSendBitcoinViewModel(wallet, adapter, recommendedFeeRate) as T
                MultiSendBtcAdvancedSettingsViewModel::class.java ->
                    MultiSendBtcAdvancedSettingsViewModel() as T
                else -> throw IllegalArgumentException("Unknown view model $modelClass")
            }
        }
    }
}
