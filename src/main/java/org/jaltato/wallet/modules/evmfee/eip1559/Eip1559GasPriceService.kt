package org.jaltato.wallet.modules.evmfee.eip1559

import io.reactivex.disposables.Disposable
import io.taldano.ethereumkit.core.EthereumKit
import io.taldano.ethereumkit.core.eip1559.Eip1559GasPriceProvider
import io.taldano.ethereumkit.models.GasPrice
import org.jaltato.wallet.core.subscribeIO
import org.jaltato.wallet.entities.DataState
import org.jaltato.wallet.modules.evmfee.GasPriceInfo
import org.jaltato.wallet.modules.evmfee.IEvmGasPriceService

/**
 * Gas price of an EIP-1559 chain. The recommended price pays the node's suggested priority fee
 * and allows a max fee of twice the latest base fee plus that priority fee, so the transaction
 * stays valid while the base fee rises for a few blocks. It is fetched at once.
 */
class Eip1559GasPriceService(
    private val gasPriceProvider: Eip1559GasPriceProvider,
    private val evmKit: EthereumKit,
) : IEvmGasPriceService() {

    private var disposable: Disposable? = null

    init {
        setRecommended()
    }

    override fun setRecommended() {
        disposable?.dispose()
        setState(DataState.Loading)
        disposable = gasPriceProvider.feesSingle().subscribeIO({ fees ->
            val gasPrice = GasPrice.Eip1559(
                maxFeePerGas = fees.baseFeePerGas * 2 + fees.priorityFeePerGas,
                maxPriorityFeePerGas = fees.priorityFeePerGas
            )
            setState(DataState.Success(GasPriceInfo(gasPrice, gasPrice, true, listOf(), listOf())))
        }, { error ->
            setState(DataState.Error(error))
        })
    }
}
