/*
 * Sends an ERC-20 approve for the swap's input token and reports progress to Compose. onApprove
 * turns approving on, runs approve() on the IO dispatcher, and then either passes the transaction
 * hash to the caller or stores the error text. approve() encodes the call, reads the gas price,
 * estimates the gas limit and sends through the wallet's kit wrapper.
 */
package org.jaltato.wallet.modules.swap.approve

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import io.taldano.erc20kit.contract.ApproveMethod
import io.taldano.ethereumkit.models.Address
import io.taldano.ethereumkit.models.GasPrice
import io.taldano.ethereumkit.models.TransactionData
import java.math.BigInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.adapters.Eip20Adapter
import org.jaltato.wallet.core.toHexString
import org.jaltato.wallet.modules.swap.SwapMainModule

/**
 * The approval that [data] asks for: approve(spender, amount) on the token's contract, sent from
 * the wallet of data.tokenIn through its EVM kit.
 */
class SwapApproveViewModel(val data: SwapMainModule.ApproveData) : ViewModel() {

    /**
     * True from the start of onApprove until the send returns or throws.
     */
    var approving by mutableStateOf(false)
        private set
    var approveError by mutableStateOf<String?>(null)
        private set

    /** Sends the approval; [onApproved] gets the transaction hash. */
    fun onApprove(onApproved: (String) -> Unit) {
        approving = true
        // Cleared first, so an earlier failure is not shown while a new attempt runs.
        approveError = null
        viewModelScope.launch {
            try {
                val hash = withContext(Dispatchers.IO) { approve() }
                onApproved(hash)
            } catch (e: Throwable) {
                // An exception without a message still sets a non-null error, its class name, for
                // example "IllegalStateException".
                approveError = e.message ?: e.javaClass.simpleName
            }
            // Reached after both success and failure, since the catch does not rethrow.
            approving = false
        }
    }

    private suspend fun approve(): String {
        val adapter = App.adapterManager.getAdapterForToken(data.tokenIn) as? Eip20Adapter
            ?: throw IllegalStateException("Eip20Adapter is null")
        val evmKit = adapter.evmKitWrapper.evmKit
        // Converts token units to smallest units: 1.5 with 6 decimals gives 1500000. toBigInteger
        // drops any fraction still left after the shift.
        val amount = data.amountIn.movePointRight(data.tokenIn.decimals).toBigInteger()
        val input = ApproveMethod(Address(data.spenderAddress), amount).encodedABI()
        // The call goes to the token contract with a native value of zero.
        val transactionData = TransactionData(adapter.contractAddress, BigInteger.ZERO, input)
        val gasPrice = GasPrice.Legacy(evmKit.getGasPrice().await())
        // Estimated with the gas price just read, and sent with that same price.
        val gasLimit = evmKit.estimateGas(transactionData, gasPrice).await()
        val sent = adapter.evmKitWrapper.sendSingle(transactionData, gasPrice, gasLimit, null).await()
        return sent.transaction.hash.toHexString()
    }

    class Factory(private val data: SwapMainModule.ApproveData) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = SwapApproveViewModel(data) as T
    }
}
